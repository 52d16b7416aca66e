package app.core;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import ccc71.bmw.R;

/**
 * Keeps the summary of a monitoring list setting in line with a new value: 28 the drain
 * estimates (off, first or second "on" summary), 29 the mA reading method (the chosen entry).
 */
public final class IndexedChangeListener implements Preference.OnPreferenceChangeListener {
    public final int kind;

    public IndexedChangeListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        ListPreference list = (ListPreference) preference;
        if (kind == 28) {
            int drain = Integer.parseInt((String) newValue);
            if (drain == 0) {
                list.setSummary(R.string.prefs_estimate_discharge_off);
            } else {
                list.setSummary(drain == 1 ? R.string.prefs_estimate_discharge_on1 : R.string.prefs_estimate_discharge_on2);
            }
        } else if (kind == 29) {
            int index = list.findIndexOfValue((String) newValue);
            if (index >= 0) {
                list.setSummary(list.getEntries()[index]);
            }
        }
        return true;
    }
}
