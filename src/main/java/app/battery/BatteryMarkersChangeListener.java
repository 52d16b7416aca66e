/*
 * Routes preference changes to markers.onPlugMarkerChange, passing along the settings object
 * supplied at construction.
 */
package app.battery;

import android.preference.Preference;

import lib3c.app.battery_monitor.prefs.battery_markers_prefs;
import lib3c.ui.settings.lib3c_ui_settings;

public final class BatteryMarkersChangeListener implements Preference.OnPreferenceChangeListener {
    public final battery_markers_prefs markers;
    public final lib3c_ui_settings settings;

    public BatteryMarkersChangeListener(battery_markers_prefs markers, lib3c_ui_settings settings) {
        this.markers = markers;
        this.settings = settings;
    }

    @Override // android.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        // The handler's result is returned unchanged. Under the Android preference API, false
        // rejects the new value and it is not stored.
        return this.markers.onPlugMarkerChange(this.settings, preference, obj);
    }
}
