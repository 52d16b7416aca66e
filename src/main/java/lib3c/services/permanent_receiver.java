package lib3c.services;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.core.StringUtils3;

import lib3c.lib3c_root;

/**
 * Base class for receivers that start a service at boot. A subclass names the service and decides
 * whether it is needed.
 */
public abstract class permanent_receiver extends BroadcastReceiver {

    public final void disableComponent(final Context context) {
        // disable for boot next time
        PackageManager pm = context.getPackageManager();
        // Once disabled, the component no longer receives boot broadcasts. DONT_KILL_APP keeps the
        // running process alive.
        pm.setComponentEnabledSetting(new ComponentName(context, getClass()),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    public abstract Class serviceClass();

    public abstract boolean isRequired(Context context);

    /**
     * Called at application start: the service runs, and starts again at boot, only while it is
     * required.
     */
    public final void register(Context context) {
        refreshServiceState(context);
    }

    /**
     * Keeps the service and this component's enabled state in step with isRequired().
     */
    public final void refreshServiceState(Context context) {
        if (isRequired(context)) {
            // start service
            Intent serv = new Intent(context, serviceClass());
            StringUtils3.startServiceSafe(context, serv, false);

            // enable for next boot too
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(new ComponentName(context, getClass()),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else {
            // make sure to disable if no longer required
            context.stopService(new Intent(context, serviceClass()));

            // disable for boot next time
            disableComponent(context);
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // check root access
        lib3c_root.checkRoot(context);

        final String action = intent != null ? intent.getAction() : null;

        // any other event than those requested is just of no interest
        if (!Intent.ACTION_BOOT_COMPLETED.equals(action)
                && !Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            return;
        }

        // The component is not re-enabled here, because receiving this broadcast means it is
        // already enabled.
        if (isRequired(context)) {
            Intent serv = new Intent(context, serviceClass());
            StringUtils3.startServiceSafe(context, serv, false);
        } else {
            // make sure not to wake up for every boot complete
            disableComponent(context);
        }
    }

}
