/*
 * Handles change and click events for capacity preferences in the charger settings. On change, the
 * new string value is parsed as an int and a CapacityOverrideTask is started in parallel. The task
 * gets 0 when mode is 0 and 1 for any other mode. Returning true accepts the value. On click, the
 * charger-config identifier is checked or prompted for, and only then is charger_definition
 * started from the owner's activity.
 */
package app.battery;

import android.content.Intent;
import android.util.Log;

import androidx.preference.Preference;

import lib3c.app.battery_monitor.activities.charger_definition;
import lib3c.ui.settings.lib3c_ui_settings;

public final class CapacityPrefListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    final public int mode;
    final public ChargerSettingsTab owner;
    final public lib3c_ui_settings settings;

    /**
     * mode only picks the task's last argument, and any value other than 0 behaves like 1.
     */
    public CapacityPrefListener(ChargerSettingsTab p1, lib3c_ui_settings p2, int mode) {
        this.mode = mode;
        this.owner = p1;
        this.settings = p2;
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        String str;
        switch (this.mode) {
            case 0:
                str = (String) newValue;
                // A non-numeric value makes parseInt throw. That failure is logged and false
                // is returned, so the preference keeps its previous value.
                try {
                    new CapacityOverrideTask(settings, Integer.parseInt(str), 0).executeParallel();
                } catch (Exception e) {
                    Log.e("3c.app.bm", "Failed to override capacity: " + str);
                    return false;
                }
                return true;
            // This branch is the same as case 0 except that the task gets 1. An exception from
            // parsing or from starting the task rejects the value.
            default:
                str = (String) newValue;
                try {
                    new CapacityOverrideTask(settings, Integer.parseInt(str), 1).executeParallel();
                } catch (Exception e) {
                    Log.e("3c.app.bm", "Failed to update capacity: " + str);
                    return false;
                }
                return true;
        }
    }

    public final boolean onPreferenceClick(Preference preference) {
        // If the check fails, false is returned and the click is not consumed.
        if (InAppDialog.checkOrPromptInApp(settings, BatteryConfig.getInstance().getChargerConfig())) {
            // The intent is built with the settings as its context but is started through
            // owner.activity.
            Intent intent = new Intent(settings, charger_definition.class);
            intent.setFlags(0x10000000);
            owner.activity.startActivity(intent);
            return true;
        }
        return false;
    }
}
