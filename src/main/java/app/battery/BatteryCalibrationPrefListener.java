/*
 * Preference change listener that hands each change to
 * battery_calibration_prefs.onPercentMvChange, along with the settings screen and checkbox
 * captured at construction. Android stores the new value only when this returns true and rejects
 * it when it returns false.
 */
package app.battery;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import lib3c.app.battery_monitor.prefs.battery_calibration_prefs;
import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Forwards a battery-calibration preference change to the prefs host.
 */
public final class BatteryCalibrationPrefListener implements Preference.OnPreferenceChangeListener {
    public final battery_calibration_prefs calibrationPrefs;
    public final lib3c_ui_settings settings;
    public final CheckBoxPreference checkBox;

    public BatteryCalibrationPrefListener(battery_calibration_prefs calibrationPrefs,
                                          lib3c_ui_settings settings,
                                          CheckBoxPreference checkBox) {
        this.calibrationPrefs = calibrationPrefs;
        this.settings = settings;
        this.checkBox = checkBox;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        return calibrationPrefs.onPercentMvChange(this.settings, this.checkBox, preference, newValue);
    }
}
