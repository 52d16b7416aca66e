package lib3c.service.boot;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import app.battery.DefaultBootRequirement;
import app.core.BootHooks;
import app.core.MultiTask;

import lib3c.lib3c_2;
import lib3c.ui.lib3c_boot;

public class lib3c_boot_service extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Falls back to DefaultBootRequirement when lib3c_boot cannot be instantiated or cast to
     * BootHooks, because the cast sits inside the try.
     */
    public static BootHooks getBootHandler() {
        try {
            return (BootHooks) lib3c_boot.class.newInstance();
        } catch (Exception e) {
            Log.e("3c.boot", "Failed to find boot class", e);
            return new DefaultBootRequirement();
        }
    }

    /**
     * Keeps the boot receiver's enabled state in line with the handler: enabled when required,
     * disabled otherwise. Both changes use DONT_KILL_APP.
     */
    public static void updateBootReceiver(Context context) {
        boolean required;

        BootHooks handler = getBootHandler();
        required = handler.isRequired(context);

        if (required) {
            lib3c_boot_receiver receiver = new lib3c_boot_receiver();
            // enable the receiver (if disabled)
            ComponentName receiverName = new ComponentName(context, lib3c_boot_receiver.class);
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(receiverName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } else {
            // disable the receiver (if enabled)
            lib3c_boot_receiver.disableReceiver(context);
        }
    }

    /** Starts the boot handling the app needs now: the boot receiver is enabled only while required. */
    public static void start(Context context) {
        updateBootReceiver(context);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        lib3c_2.initialize(this);
        // Only a boot-completed intent does work; a null intent (sticky restart) or any other
        // action stops the service. stopForeground(true) also removes a notification if one was
        // shown.
        if (intent == null || !Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }

        Context context = getApplicationContext();

        BootHooks handler = getBootHandler();
        // When boot handling is not required, the receiver is disabled as well, so it no longer
        // gets boot broadcasts.
        if (handler.isRequired(context)) {
            MultiTask bootTask = new MultiTask(this, handler, context);
            bootTask.executeParallel();
        } else {
            Log.w("3c.boot", "Boot service not required, disabling");
            lib3c_boot_receiver.disableReceiver(context);
            stopSelf();
        }

        // This is returned on both branches; on the not-required branch, stopSelf has already
        // ended the service.
        return START_STICKY;
    }
}
