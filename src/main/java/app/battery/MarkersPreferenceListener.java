/*
 * Forwards each preference change to battery_markers_prefs.onBatMarkerChange along with the
 * settings object given at construction. Its boolean result is returned unchanged, and Android
 * stores the new value only when that result is true.
 */
package app.battery;

import android.preference.Preference;

import lib3c.app.battery_monitor.prefs.battery_markers_prefs;
import lib3c.ui.settings.lib3c_ui_settings;

public final class MarkersPreferenceListener implements Preference.OnPreferenceChangeListener {

    public final battery_markers_prefs prefs;
    public final lib3c_ui_settings settings;

    public MarkersPreferenceListener(battery_markers_prefs prefs, lib3c_ui_settings settings) {
        this.prefs = prefs;
        this.settings =  settings;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        return prefs.onBatMarkerChange(settings, preference, newValue);
    }
}
