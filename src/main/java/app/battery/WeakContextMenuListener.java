/*
 * Builds context menus by handing the stored weak reference, together with the menu, view and menu
 * info, to ContextMenuHelper.createContextMenu.
 */
package app.battery;

import android.view.ContextMenu;
import android.view.View;

import java.lang.ref.WeakReference;

public final class WeakContextMenuListener implements View.OnCreateContextMenuListener {
    public final WeakReference ref;

    public WeakContextMenuListener(WeakReference ref) {
        this.ref = ref;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        ContextMenuHelper.createContextMenu(this.ref, menu, view, menuInfo);
    }
}
