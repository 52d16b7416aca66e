package app.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

import lib3c.ui.lib3c_boot;

/**
 * On shutdown, runs the app's shutdown clean-up (lib3c_boot) on its own thread, started at once.
 */
public class HistoryTask extends Thread {
    public final Context context;

    public HistoryTask(BroadcastReceiver receiver, Context context) {
        this.context = context.getApplicationContext();
        start();
    }

    @Override
    public void run() {
        try {
            new lib3c_boot().shutdownCleanup(this.context);
        } catch (Exception e) {
            Log.e("3c.boot", "Shutdown clean-up failed", e);
        }
    }
}
