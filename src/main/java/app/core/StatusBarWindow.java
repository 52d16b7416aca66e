/*
 * Toggles translucent status on the Window held by WindowDecorBase. Turning it on clears window
 * flag 134217728, adds Integer.MIN_VALUE as a window flag and sets system flag 16. Turning it off
 * only clears system flag 16 and leaves the window flags as they are.
 */
package app.core;

import android.view.Window;

public final class StatusBarWindow extends WindowDecorBase {
     @Override
     public final void setTranslucentStatus(boolean translucent) {
          if (translucent) {
               Window window = this.window;
               window.clearFlags(134217728);
               window.addFlags(Integer.MIN_VALUE);
               addSystemFlag(16);
          } else {
               clearSystemFlag(16);
          }
     }

     public StatusBarWindow(Window window,
                            LinkedMapHolder callback) {
          super(window, callback);
     }
}
