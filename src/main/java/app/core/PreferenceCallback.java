package app.core;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import lib3c.app.battery_monitor.prefs.battery_calibration_prefs;

/**
 * Clicks on settings entries that open an editor: 19 opens the millivolt range editor. Changes:
 * 20 shows the chosen entry of a list as its summary.
 */
public final class PreferenceCallback implements Preference.OnPreferenceClickListener, PreferenceChangeListener2 {
    private final int kind;
    private final Object owner;

    public PreferenceCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (kind == 19) {
            ((battery_calibration_prefs) owner).showMvRangeDialog(null);
            return true;
        }
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (kind == 20) {
            ListPreference list = (ListPreference) owner;
            int index = list.findIndexOfValue((String) newValue);
            if (index >= 0) {
                list.setSummary(list.getEntries()[index]);
            }
        }
        return true;
    }
}
