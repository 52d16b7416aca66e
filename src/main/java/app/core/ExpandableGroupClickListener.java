/*
 * Forwards group clicks on an expandable list to AppStatsLoadTask.toggleGroup.
 */
package app.core;

import android.view.View;
import android.widget.ExpandableListView;

public final class ExpandableGroupClickListener implements ExpandableListView.OnGroupClickListener {
    public final AppStatsLoadTask owner;

    public ExpandableGroupClickListener(AppStatsLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView parent, View clicked, int groupPosition, long id) {
        // Returning true marks the click as handled, so the list skips its default expand or
        // collapse.
        return owner.toggleGroup(parent, clicked, groupPosition, id);
    }
}
