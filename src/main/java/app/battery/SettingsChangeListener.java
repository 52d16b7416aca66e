/*
 * Delegates a preference change to battery_monitor_prefs.onBattMonitoringChange, passing the
 * settings screen captured at construction.
 */
package app.battery;

import android.preference.Preference;

import lib3c.app.battery_monitor.prefs.battery_monitor_prefs;
import lib3c.ui.settings.lib3c_ui_settings;

public final class SettingsChangeListener implements Preference.OnPreferenceChangeListener {
    public final lib3c_ui_settings settings;

    public SettingsChangeListener(lib3c_ui_settings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // The returned boolean decides whether the platform stores newValue in the preference.
        return battery_monitor_prefs.onBattMonitoringChange(settings, preference, newValue);
    }
}
