/*
 * Shared, stateless preference-change listener: the single INSTANCE forwards each change to
 * battery_monitor_prefs.acceptAnyValue and returns its result, which decides whether Android
 * stores the new value.
 */
package app.battery;

import android.preference.Preference;

import lib3c.app.battery_monitor.prefs.battery_monitor_prefs;

public final class BatteryMonitorPrefsListener implements Preference.OnPreferenceChangeListener {
    public static final BatteryMonitorPrefsListener INSTANCE = new BatteryMonitorPrefsListener();

    private BatteryMonitorPrefsListener() { }

    @Override // android.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object o) {
        return battery_monitor_prefs.acceptAnyValue(preference, o);
    }
}
