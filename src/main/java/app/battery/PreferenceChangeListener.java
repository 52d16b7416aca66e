/*
 * Forwards each preference change to the CapacityTask's onCapacityOverrideChange together with the
 * stored settings screen, and returns its result, which tells Android whether to store the new
 * value.
 */
package app.battery;

import android.preference.Preference;

import lib3c.app.battery_monitor.prefs.battery_calibration_prefs;
import lib3c.ui.settings.lib3c_ui_settings;

public final class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    public final lib3c.app.battery_monitor.prefs.CapacityTask prefsOwner;
    public final lib3c_ui_settings uiSettings;

    public PreferenceChangeListener(lib3c.app.battery_monitor.prefs.CapacityTask prefsOwner, lib3c_ui_settings uiSettings) {
        this.prefsOwner = prefsOwner;
        this.uiSettings = uiSettings;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        return prefsOwner.onCapacityOverrideChange(uiSettings, preference, newValue);
    }
}
