package ccc71.at.receivers.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.BatteryEstimate;
import app.core.BatteryStats;
import app.core.FormatPatterns;

import lib3c.lib3c_root;

/**
 * Receiver that is called when the system is shutting down.
 */
public class at_shutdown_receiver extends BroadcastReceiver {
    @Override
    public final void onReceive(final Context context, final Intent intent) {


        // Root state is initialized first because this can be the only entry point in a fresh
        // process.
        lib3c_root.init(context);

        intent.getAction();

        // Saves the estimate only if the level changed since the saved estimate or the level is 2
        // or below, so a nearly empty battery is recorded before power is lost.
        if (at_battery_receiver.getStats(context).level != at_battery_receiver.level ||
            at_battery_receiver.level <= 2) {
                BatteryEstimate estimate = at_battery_receiver.getStats(context);
                // plugged 0 means running on battery; any other value is passed on as the plug
                // type.
                if (at_battery_receiver.plugType == 0) {
                    at_battery_receiver.onDischargeStopped(estimate);
                }
                else {
                    at_battery_receiver.onChargeStopped(estimate, at_battery_receiver.plugType);
                }
                // Stamped after the update so the stored estimate carries the shutdown time and
                // level.
                estimate.timestamp = FormatPatterns.now();
                estimate.level = at_battery_receiver.level;
                estimate.cycles = -1;
                BatteryStats.setEstimation(context, estimate);
        }
    }
}
