/*
 * Background thread that, when run, gets the BatteryMonitor for the context, asks its settings to
 * update when present, logs any exception, and then releases the monitor.
 */
package app.battery;

import android.content.Context;
import android.util.Log;

public final class CapacityRefresher extends SelfStartingThread {
    public final Context context;

    public CapacityRefresher(Context context) {
        this.context = context;
    }

    @Override
    public void runTask() {
        BatteryMonitor monitorInstance = BatteryMonitor.get(context);
        if (monitorInstance != null) {
            try {
                if (monitorInstance.settings != null) {
                    monitorInstance.settings.update();
                }
            } catch (Exception e) {
                Log.e("3c.services", "Failed to update battery settings");
            }
        }
        // Release sits after the try block, so it follows the get whether or not the update threw.
        BatteryMonitor.release(context, monitorInstance);
    }
}
