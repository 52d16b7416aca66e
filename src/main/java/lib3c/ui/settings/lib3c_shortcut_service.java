/*
 * Runs a sticky service for the display shortcut and keeps the shortcut receiver in step with the
 * stored state. onStartCommand prepares the root and display helpers, hands the work to a
 * SwitchTask, and asks the system to restart the service if it is killed. applyShortcutState
 * enables lib3c_shortcut_receiver when DisplayUtil reports a state other than -1 and disables it
 * otherwise; in both cases it then starts this service.
 */
package lib3c.ui.settings;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import app.core.DisplayUtil;
import app.core.SwitchTask;
import app.core.StringUtils3;

import lib3c.lib3c_root;

public class lib3c_shortcut_service extends Service {
    /**
     * Starts at -1, the same value getShortcutState uses for no state.
     */
    public static int lastState = -1;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        lib3c_root.initContext(this);
        DisplayUtil.init(this);
        new SwitchTask(9, this);
        // With START_STICKY the system recreates the service after killing it and calls
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;
    }

    public static void applyShortcutState(Context context) {
        int state = DisplayUtil.getShortcutState(context);
        if (state != -1) {
            new lib3c_shortcut_receiver();
            ComponentName cn = new ComponentName(context, lib3c_shortcut_receiver.class);
            context.getPackageManager().setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            StringUtils3.startService(context, new Intent(context,lib3c_shortcut_service.class), true);
        } else {
            new lib3c_shortcut_receiver();
            ComponentName cn = new ComponentName(context, lib3c_shortcut_receiver.class);
            context.getPackageManager().setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            StringUtils3.startService(context, new Intent(context,lib3c_shortcut_service.class), true);
        }
    }

}
