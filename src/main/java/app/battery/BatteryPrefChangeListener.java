/*
 * Shared, stateless preference-change listener that hands each change to
 * battery_monitor_prefs.onEstimateDrainChange, whose boolean result tells Android whether to
 * accept the new value.
 */
package app.battery;

import android.preference.Preference;

import lib3c.app.battery_monitor.prefs.battery_monitor_prefs;

public final class BatteryPrefChangeListener implements Preference.OnPreferenceChangeListener {
    public static final BatteryPrefChangeListener INSTANCE = new BatteryPrefChangeListener();

    private BatteryPrefChangeListener() {
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        return battery_monitor_prefs.onEstimateDrainChange(preference, obj);
    }
}
