/*
 * Forwards each group click to the target's onGroupLongClick. The boolean it returns tells the
 * list whether the click was handled.
 */
package app.battery;

import android.view.View;
import android.widget.ExpandableListView;

public final class GroupClickForwarder implements ExpandableListView.OnGroupClickListener {

    public final BatteryStatsTask2 target;

    public GroupClickForwarder(BatteryStatsTask2 target) {
        this.target = target;
    }

    @Override
    public boolean onGroupClick(
            ExpandableListView parent, View v, int groupPosition, long id) {
        return target.onGroupLongClick(parent, v, groupPosition, id);
    }
}
