/*
 * Single click listener whose actionKind picks the action on target: 2 dismisses a ChargeDialog
 * and opens the battery wizard, 1 notifies a history row's listener, 0 opens a help fragment in
 * the settings activity, and any other value opens a help page for a BatteryHistoryFragment. The
 * target must be of the type the chosen kind casts to.
 */
package app.battery;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import ccc71.at.activities.battery.at_batt_tabs;

import java.lang.reflect.Method;

import lib3c.app.battery.widgets.ccc71_history_text_row;
import lib3c.app.battery_monitor.wizards.at_wizard_battery;
import lib3c.ui.lib3c_app_settings;

public final class ClickActionHandler implements View.OnClickListener {

    public final int actionKind;
    public final Object target;


    public ClickActionHandler(Object parent, int actionKind) {
        this.actionKind = actionKind;
        target = parent;
    }

    @Override
    public final void onClick(View v) {
        switch (actionKind) {
            case 2: {
                // The dialog is dismissed first, so it closes even when no callback is set and
                // nothing else happens.
                ChargeDialog parent = (ChargeDialog) target;
                int flags = ChargeDialog.FLAGS;

                // dismiss this popup, and start the battery wizard
                parent.dismiss();
                WizardCallback callback = (WizardCallback) parent.callback;
                if (callback != null) {
                    MarkerEditListener args = (MarkerEditListener) callback;
                    // Owner kind 0 launches from a BootCheckTask's at_batt_tabs activity, any
                    // other kind from a WidgetHolder; both pass skip as true and request code 101,
                    // so the result returns to that launcher.
                    switch (args.kind) {
                        case 0: {
                            BootCheckTask task = (BootCheckTask) args.owner;
                            Intent ex1 = new Intent(((at_batt_tabs) task.activity).getApplicationContext(), at_wizard_battery.class);
                            ex1.putExtra("skip", true);
                            ((at_batt_tabs) task.activity).startActivityForResult(ex1, 101);
                            return;

                        }
                        default: {
                            WidgetHolder holder = (WidgetHolder) args.owner;
                            Intent intent = new Intent(holder.getAppContext(), at_wizard_battery.class);
                            intent.putExtra("skip", true);
                            holder.startActivityForResult(intent, 101);
                            return;
                        }
                    }
                }
                break;
            }
            case 1: {
                BatteryHistoryListener listener = ((ccc71_history_text_row) target).listener;
                // A missing listener makes the click do nothing; otherwise loading is reported as
                // finished with false.
                if (listener != null)
                    listener.onLoadFinished(false);
                break;
            }
            case 0: {
                Activity activity = (Activity)target;
                String helpProvider = "lib3c.ui.settings.fragments.lib3c_help_fragment";

                try {
                    // The settings activity class comes from calling getSettingsActivity
                    // reflectively on a new lib3c_app_settings instance; any failure, including a
                    // bad cast, is logged without the exception and the click is ignored.
                    Object alib3c_app_settings = lib3c_app_settings.class.newInstance();
                    Method met_getSettingsActivity = lib3c_app_settings.class.getMethod("getSettingsActivity");
                    Class SettingsActivity = (Class) met_getSettingsActivity.invoke(alib3c_app_settings);
                    Intent intent = new Intent(activity, SettingsActivity);
                    // The extra names the help fragment the settings activity is asked to show.
                    intent.putExtra(":android:show_fragment", helpProvider);
                    Log.d("3c.ads", "Launching settings for " + helpProvider);
                    activity.startActivity(intent);
                } catch (Exception ex) {
                    Log.e("3c.ads", "Failed to load settings for " + helpProvider);
                }
                break;
            }
            default: {
                // Any other kind expects a BatteryHistoryFragment target and opens a fixed help
                // page through UiUtils.openHelpUrl.
                BaseFragment fragment1 = (BatteryHistoryFragment) target;
                int flags = BatteryHistoryFragment.FLAGS;
                UiUtils.openHelpUrl(fragment1.getAppContext(), "https://docs.example/android/?q=node/273");
                break;
            }
        }
    }
}
