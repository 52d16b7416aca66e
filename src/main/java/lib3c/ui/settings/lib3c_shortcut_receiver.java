/*
 * Restores the display shortcut after the device boots or the app is updated. On either broadcast
 * it starts lib3c_shortcut_service when DisplayUtil reports a stored shortcut state. Otherwise it
 * disables its own component, so later boot and update broadcasts no longer reach it until
 * lib3c_shortcut_service.applyShortcutState enables it again.
 */
package lib3c.ui.settings;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.core.DisplayUtil;
import app.core.StringUtils3;

import lib3c.lib3c_root;

public class lib3c_shortcut_receiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The context is handed to lib3c_root before anything else runs.
        lib3c_root.initReceiverContext(context);
        String action = intent.getAction();
        if (action != null && (action.equals(Intent.ACTION_BOOT_COMPLETED) ||
                               action.equals(Intent.ACTION_MY_PACKAGE_REPLACED))) {
            // -1 is the value that marks no stored shortcut state.
            if (DisplayUtil.getShortcutState(context) != -1) {
                Intent srvIntent = new Intent(context,lib3c_shortcut_service.class);
                StringUtils3.startService(context, srvIntent, false);
            } else {
                // Nothing to restore: stop listening for boot and update broadcasts
                ComponentName rcv = new ComponentName(context, lib3c_shortcut_receiver.class);
                context.getPackageManager().setComponentEnabledSetting(rcv, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }
    }
}
