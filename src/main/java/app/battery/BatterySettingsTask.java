package app.battery;

import android.content.Context;
import android.util.Log;

import app.core.BatteryMonitor;

public final class BatterySettingsTask extends SelfStartingThread {
    public final Context context;

    public BatterySettingsTask(Context context) {
        this.context = context;
    }

    @Override
    public void runTask() {
        // Release runs even when connect returned null or the update threw, so every connect is
        // paired with a release.
        BatteryMonitor monitor = BatteryMonitor.connect(this.context);
        if (monitor != null) {
            try {
                if (monitor.service != null) {
                    monitor.service.reloadSettings();
                }
            } catch (Exception e) {
                // The exception is swallowed and logged without its stack trace.
                Log.e("3c.services", "Failed to update battery settings");
            }
        }
        BatteryMonitor.release(this.context, monitor);
    }
}
