package app.battery;

import android.content.Context;
import android.util.Log;

public final class BatterySettingsTask extends BackgroundTask2 {
    public final Context context;

    public BatterySettingsTask(Context context) {
        this.context = context;
    }

    @Override
    public void runTask() {
        // Release runs even when get returned null or the update threw, so every get is paired
        // with a release.
        BatteryMonitor monitor = BatteryMonitor.get(this.context);
        if (monitor != null) {
            try {
                if (monitor.service != null) {
                    monitor.service.updateBatterySettings();
                }
            } catch (Exception e) {
                // The exception is swallowed and logged without its stack trace.
                Log.e("3c.services", "Failed to update battery settings");
            }
        }
        BatteryMonitor.release(this.context, monitor);
    }
}
