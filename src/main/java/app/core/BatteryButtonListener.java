package app.core;

import android.app.Activity;
import android.view.View;

import ccc71.bmw.R;

/**
 * The edit (0) and delete (1) buttons of the batteries table; a button's id is its battery's id.
 * Edit opens the battery definition; delete asks first, then deletes through the table's holder.
 */
public final class BatteryButtonListener implements View.OnClickListener {
    private final ChartHolder holder;
    private final int action;

    public BatteryButtonListener(ChartHolder holder, int action) {
        this.holder = holder;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        Activity activity = ((BatteriesFragment) holder.target).getActivity();
        if (activity == null) return;
        if (action == 0) {
            for (Battery battery : (Battery[]) holder.data) {
                if (battery.id == v.getId()) {
                    new BatteryDefinitionDialog(activity, battery).show();
                    return;
                }
            }
        } else {
            new PermissionDialog(activity, R.string.text_delete, new MultiActionHandler(11, holder, v));
        }
    }
}
