package app.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The OK button of the capacity dialog: stores the capacity typed as the battery's capacity in
 * use. For the battery in use (or when none is loaded) it also becomes the monitor's capacity, as
 * when a battery is switched to; the manage dialog's callback then reloads what shows it.
 */
public final class CapacitySetListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final Object listener;
    public final BatteryInfo monitor;
    public final Battery battery;
    public final EditText input;

    public CapacitySetListener(Activity activity, Object listener, BatteryInfo monitor, Battery battery, EditText input) {
        this.activity = activity;
        this.listener = listener;
        this.monitor = monitor;
        this.battery = battery;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int mAh;
        try {
            mAh = Integer.parseInt(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            return;
        }
        if (mAh <= 0) {
            return;
        }
        if (battery != null) {
            battery.capacity = mAh;
            BatteryDb db = new BatteryDb(activity, 1);
            db.updateBattery(battery);
            db.close();
        }
        DialogHolder.setCapacity(activity, monitor, battery, mAh);
        if (listener instanceof BatteryDialogCallback) {
            ((BatteryDialogCallback) listener).onBatteryChanged();
        }
    }
}
