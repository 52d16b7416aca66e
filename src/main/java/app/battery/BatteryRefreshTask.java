/*
 * In runTask, makes the given battery receiver refresh its readings, then broadcasts the battery
 * refresh action, which is sent only after refresh returns.
 */
package app.battery;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;

import lib3c.services.lib3c_ui_receiver;

public class BatteryRefreshTask extends SelfStartingThread {
    public final at_battery_receiver receiver;
    public final Context context;

    public BatteryRefreshTask(at_battery_receiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void runTask() {
        this.receiver.refresh(this.context, true);
        lib3c_ui_receiver.broadcastAction(this.context, "ccc71.at.refresh.battery");
    }
}
