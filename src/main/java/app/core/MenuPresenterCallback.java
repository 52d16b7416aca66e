/*
 * Forwards menu events to a c_2 instance. Closing a menu passes it to the instance's s method.
 * Opening a submenu reports it, with feature id 108, to the window callback from field l when that
 * callback is not null.
 */
package app.core;

import android.view.Window;

public final class MenuPresenterCallback implements PresenterCallback, MenuBuilderCallback {
     public final androidx.appcompat.app.c_2 activity;

     public MenuPresenterCallback(androidx.appcompat.app.c_2 appCompatActivity) {
          this.activity = appCompatActivity;
     }

     @Override
     public void onCloseMenu(MenuBuilder menuBuilder, boolean allMenusClosing) {
          activity.s(menuBuilder);
     }

     @Override
     public boolean onOpenSubMenu(MenuBuilder menuBuilder) {
          Window.Callback callback = activity.l.getCallback();
          if (callback != null) {
               callback.onMenuOpened(108, menuBuilder);
          }
          // True is returned even when no window callback was found.
          return true;
     }
}
