/*
 * After a layout pass, scrolls the shortcut picker's list to the row of the activity's current
 * shortcut. Groups are searched in order, and the search stops at the first child with a matching
 * id; with no adapter or no match, the list does not move.
 */
package app.core;

import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;

import lib3c.ui.shortcuts.lib3c_shortcut_create;

/**
 * Once the shortcut picker is laid out (MultiTask 19), brings the selected shortcut's row into
 * view; it runs only once.
 */
public final class ShortcutLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MultiTask task;

    public ShortcutLayoutListener(MultiTask task) {
        this.task = task;
    }

    @Override
    public void onGlobalLayout() {
        lib3c_shortcut_create activity = (lib3c_shortcut_create) task.target;
        ExpandableListView listView = activity.listView;
        // The listener is removed before any other work, so it never runs again, even when no
        // adapter is set.
        listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        ShortcutAdapter adapter = (ShortcutAdapter) listView.getExpandableListAdapter();
        if (adapter == null) return;
        for (int g = 0; g < adapter.groups.length; g++) {
            ShortcutItem group = adapter.groups[g];
            for (int c = 0; c < group.children.size(); c++) {
                if (group.children.get(c).id == activity.shortcutId) {
                    // Group and child indexes are packed into one position and then mapped to the
                    // flat row index that setSelection takes.
                    int position = listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    listView.setSelection(position);
                    return;
                }
            }
        }
    }
}
