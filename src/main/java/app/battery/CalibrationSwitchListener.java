/*
 * Toggles a calibration range between automatic and manual entry: when the switch is on, the start
 * and end fields are filled with the minimum and maximum millivolt values from UiUtils and locked;
 * when off, both fields become editable again and keep whatever text they hold.
 */
package app.battery;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import lib3c.app.battery_monitor.prefs.battery_calibration_prefs;

public final class CalibrationSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final EditText startInput;
    public final Context context;
    public final EditText endInput;

    public CalibrationSwitchListener(EditText startInput, FragmentActivity activity, EditText endInput) {
        this.startInput = startInput;
        this.context = activity;
        this.endInput = endInput;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int flags = battery_calibration_prefs.FLAGS;
        if (isChecked) {
            startInput.setText(String.valueOf(UiUtils.getMinMv(context)));
            startInput.setEnabled(false);

            endInput.setText(String.valueOf(UiUtils.getMaxMv(context)));
            endInput.setEnabled(false);
        } else {
            startInput.setEnabled(true);
            endInput.setEnabled(true);
        }
    }
}
