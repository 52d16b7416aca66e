package app.core;

import androidx.preference.Preference;

import lib3c.app.battery_monitor.prefs.battery_calibration_prefs;

/**
 * Clicks on settings entries that open an editor: 19 opens the millivolt range editor.
 */
public final class PreferenceCallback implements Preference.OnPreferenceClickListener {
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
}
