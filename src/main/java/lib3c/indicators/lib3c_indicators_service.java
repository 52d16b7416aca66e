/*
 * Runs the line-overlay bars that are kept in PackageStore.topView and PackageStore.bottomView.
 * refreshOverlay, which the settings screens call when they pause, asks the receiver's isRequired,
 * enables the receiver or disables it to match, and then starts this service. onServiceRequired
 * launches IndicatorsTask only while IndicatorState.enabled is set. onServiceNotRequired takes
 * both bars off the screen and clears the shared references.
 */
package lib3c.indicators;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import app.core.IndicatorState;
import app.core.IndicatorsTask;
import app.core.PackageStore;
import app.core.StringUtils3;

import lib3c.services.permanent_service;

public class lib3c_indicators_service extends permanent_service {
    public static final int NO_FLAGS = 0;

    public static void refreshOverlay(Context context) {
        // Enable/disable receiver
        lib3c_indicators_receiver receiverBase = new lib3c_indicators_receiver();
        boolean enable = receiverBase.isRequired(context);
        PackageManager pm = context.getPackageManager();
        if (enable) {
            // DONT_KILL_APP lets the component state change without the system stopping this app's
            // process.
            pm.setComponentEnabledSetting(new ComponentName(context, lib3c_indicators_receiver.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } else {
            receiverBase.disableComponent(context);
        }

        // The service is started whether or not the receiver was just enabled.
        StringUtils3.startService(context, new Intent(context, lib3c_indicators_service.class), false);
    }

    @Override
    public final Class receiverClass() {
        return lib3c_indicators_receiver.class;
    }

    @Override
    public final void onServiceRequired() {
        if (IndicatorState.enabled)
            new IndicatorsTask(lib3c_indicators_service.this, 1).execute();
    }

    @Override
    public final void onServiceNotRequired() {
        // The flag is set back to true here, so the next onServiceRequired runs IndicatorsTask
        // again.
        IndicatorState.setEnabled(true);
        // Both bars leave the screen; switching on again makes new ones.
        if (PackageStore.topView != null) {
            // "window" is the value of Context.WINDOW_SERVICE.
            WindowManager wm = (WindowManager) getSystemService("window");
            // A bar the window manager refused (no overlay permission) has no parent to leave
            if (PackageStore.topView.getParent() != null) wm.removeViewImmediate(PackageStore.topView);
            if (PackageStore.bottomView.getParent() != null) wm.removeViewImmediate(PackageStore.bottomView);
            // Nulling both references means a later topView check finds no bars left to remove.
            PackageStore.topView = null;
            PackageStore.bottomView = null;
        }
    }
}
