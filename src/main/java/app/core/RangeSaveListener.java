/*
 * Saves the millivolt range from the dialog's positive button. onClick picks where the two numbers
 * come from, writes them as one string through the shared editor and commits it. Only then does it
 * hand the same click on to the caller's callback, so that callback reads the new range.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.EditText;

import ccc71.bmw.R;

/**
 * OK of the millivolt range editor: stores "min|max" (the recorded range when calibration is
 * switched on, else the typed values), then runs the caller's check.
 */
public final class RangeSaveListener implements DialogInterface.OnClickListener {
    private final CompoundButton calibrate;
    private final EditText rangeMin;
    private final EditText rangeMax;
    private final Context context;
    /**
     * May be null; then the click only stores the range.
     */
    private final DialogInterface.OnClickListener refresh;

    public RangeSaveListener(CompoundButton calibrate, EditText rangeMin, EditText rangeMax, Context context,
                             DialogInterface.OnClickListener refresh, int kind) {
        this.calibrate = calibrate;
        this.rangeMin = rangeMin;
        this.rangeMax = rangeMax;
        this.context = context;
        this.refresh = refresh;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String range;
        // A disabled switch counts as off even when it is checked, so the typed values are stored
        // instead.
        if (calibrate.isEnabled() && calibrate.isChecked()) {
            range = BatteryUtils.getMinMv(context) + "|" + BatteryUtils.getMaxMv(context);
        } else {
            // 0L is the fallback handed to parseLong for each field; with "3500" and "4350" typed,
            // the stored text is "3500|4350".
            range = StringUtils3.parseLong(rangeMin.getText().toString(), 0L) + "|"
                    + StringUtils3.parseLong(rangeMax.getText().toString(), 0L);
        }
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putString(context.getString(R.string.PREFSKEY_MV_RANGE), range);
        // Committing before the refresh call lets the callback read the value just written.
        DisplayUtil.commit(editor);
        if (refresh != null) {
            refresh.onClick(dialog, which);
        }
    }
}
