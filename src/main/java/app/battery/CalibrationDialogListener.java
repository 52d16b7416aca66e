/*
 * Handles a calibration dialog button by passing the mode switch, the voltage and current fields,
 * the context and the positive-button listener captured at construction, together with the clicked
 * dialog and button, to battery_calibration_prefs.saveMvRange.
 */
package app.battery;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import lib3c.app.battery_monitor.prefs.battery_calibration_prefs;
import lib3c.ui.widgets.lib3c_switch;

public final class CalibrationDialogListener implements DialogInterface.OnClickListener {
    public final DialogInterface.OnClickListener positiveListener;
    public final lib3c_switch modeSwitch;
    public final Context context;
    public final EditText voltageField;
    public final EditText currentField;
    
    public CalibrationDialogListener(lib3c_switch modeSwitch, EditText voltageField, EditText currentField, Context context, DialogInterface.OnClickListener positiveListener) {
        this.modeSwitch = modeSwitch;
        this.voltageField = voltageField;
        this.currentField = currentField;
        this.context = context;
        this.positiveListener = positiveListener;
    }

    /**
     * The whole click is delegated; this class keeps no state beyond the references it was built
     * with.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        battery_calibration_prefs.saveMvRange(modeSwitch, voltageField, currentField, context, positiveListener, dialog, which);
    }
}
