/*
 * Dialog button listener that keeps the seek bar, activity, battery info, settings and callback
 * given at construction. On a click it forwards them, with the dialog and the pressed button id,
 * to Base64Util.onSeekBarDialogClick.
 */
package app.battery;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.SeekBar;

public final class SeekBarClickListener implements DialogInterface.OnClickListener {
    public final SeekBar seekBar;
    public final Activity activity;
    public final BatteryInfo status;
    public final SettingsData settings;
    public final BatteryDialog.Listener callback;

    public SeekBarClickListener(SeekBar seekBar, Activity activity, BatteryInfo status, SettingsData settings, BatteryDialog.Listener callback) {
        this.seekBar = seekBar;
        this.activity = activity;
        this.status = status;
        this.settings = settings;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Base64Util.onSeekBarDialogClick(seekBar, activity, status, settings, callback, dialogInterface, which);
    }
}
