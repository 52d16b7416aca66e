/*
 * Forwards a dialog button click to a static helper in battery_calibration_prefs, together with
 * the settings screen and check box given at construction. The listener holds no other state.
 */
package app.battery;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;

import lib3c.app.battery_monitor.prefs.battery_calibration_prefs;
import lib3c.ui.settings.lib3c_ui_settings;

public final class CalibrationClickListener implements DialogInterface.OnClickListener {
    public final lib3c_ui_settings settings;
    public final CheckBoxPreference checkBox;

    public CalibrationClickListener(lib3c_ui_settings settings, CheckBoxPreference checkBox) {
        this.settings = settings;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog and the pressed button's which value are passed on unchanged.
        battery_calibration_prefs.resetCheckBoxIfCalibrationInvalid(settings, checkBox, dialog, which);
    }
}
