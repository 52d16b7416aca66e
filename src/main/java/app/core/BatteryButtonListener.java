package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import ccc71.bmw.R;

/**
 * The edit (0) and delete (1) buttons of the batteries table; a button's id is its battery's id.
 * Edit opens the battery definition, whose OK saves the battery (the capacity of the battery in
 * use also to the monitor) and reloads the table (BatteryLoadTask 8); delete asks first, then
 * deletes through the table's holder.
 */
public final class BatteryButtonListener implements View.OnClickListener, BatteryHolder {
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
                    BatteryDefinitionDialog dialog = new BatteryDefinitionDialog(activity, battery);
                    dialog.batteryHolder = this;
                    dialog.show();
                    return;
                }
            }
        } else {
            new PermissionDialog(activity, R.string.text_delete, new MultiActionHandler(11, holder, v));
        }
    }

    @Override
    public void onSave(Battery battery) {
        BatteriesFragment fragment = (BatteriesFragment) holder.target;
        DialogHolder.setCapacity(fragment.getActivity(), fragment.batteryInfo, battery, battery.capacity);
        new BatteryLoadTask(8, holder, battery).execute(new Context[]{fragment.getActivity()});
    }
}
