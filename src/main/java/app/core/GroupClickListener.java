package app.core;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Group clicks of a stats table, filled by AppStatsLoadTask (kind 0) or BatteryStatsLoadTask or
 * StatsLoadTask (kind 1): a row with details opens or closes, a row without any is handled as a
 * long click on its app.
 */
public final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    public final Object task;
    public final int kind;

    public GroupClickListener(Object task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (parent.getExpandableListAdapter().getChildrenCount(groupPosition) == 0) {
            if (kind == 0) {
                ((AppStatsLoadTask) task).fragment.onItemLongClick(parent, v, groupPosition, id);
            } else if (task instanceof StatsLoadTask) {
                ((StatsLoadTask) task).statsFragment.onItemLongClick(parent, v, groupPosition, id);
            } else {
                ((BatteryStatsLoadTask) task).owner.onItemLongClick(parent, v, groupPosition, id);
            }
            return false;
        }
        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else {
            parent.expandGroup(groupPosition, true);
        }
        return true;
    }
}
