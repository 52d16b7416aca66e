package lib3c.service.boot;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import app.core.TaskWorker;
import app.battery.HistoryTask;

import lib3c.lib3c_2;

/**
 * Receiver for boot and shutdown Intents
 */
public class lib3c_boot_receiver extends BroadcastReceiver {

    /**
     * Disables this receiver
     * @param context a context
     */
    public static void disableReceiver(Context context) {
        // disable it -- NOTE this information survives app updates but not a deinstall
        ComponentName receiver = new ComponentName(context, lib3c_boot_receiver.class);
        PackageManager pm = context.getPackageManager();
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public lib3c_boot_receiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Initialisation runs before any action is dispatched.
        lib3c_2.initReceiver(context);

        String intentAction = intent.getAction();
        Log.d("3c.boot", this.getClass().getSimpleName() + " - received action " + intentAction);
        try {
            // Only boot-completed and shutdown are acted on; other actions are just logged.
            // Exceptions from either branch are logged, not rethrown, so the broadcast completes.
            if (Intent.ACTION_BOOT_COMPLETED.equals(intentAction)) {
                TaskWorker bootTask = new TaskWorker(this, context, intent);
                bootTask.executeUI();
            } else if (Intent.ACTION_SHUTDOWN.equals(intentAction)) {
                HistoryTask shutdownTask = new HistoryTask(this, context);
            }
        } catch (Exception e) {
            Log.e("3c.boot", this.getClass().getSimpleName() + " - failed to handle action " + intentAction, e);
        }
    }
}
