/*
 * Serves as one click listener for two kinds of target, chosen by mode. Mode 0 treats the target
 * as a ChargeDialog: it dismisses the dialog and, if the auto-markers identifier passes, runs an
 * ExecuteUiTask with the dialog's marker. Any other mode treats the target as a
 * BatteryStatusFragment and passes it the result of an UpdateTask.
 */
package app.battery;

import android.view.View;

import ccc71.bmw.R;

public final class ClickDispatcher implements View.OnClickListener {
    final public int mode;
    final public Object target;

    /**
     * The target's type must match the mode, or the cast in onClick throws ClassCastException.
     */
    public ClickDispatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                ChargeDialog chargeDialog = (ChargeDialog) this.target;
                // The dialog is dismissed before the in-app check, so it closes even when that
                // check fails.
                chargeDialog.dismiss();
                if (InAppDialog.checkOrPromptInApp(ChargeDialog.contextOf(chargeDialog), BatteryConfig.getInstance().getAutoMarkers()))
                    new ExecuteUiTask(this, ChargeDialog.markerOf(chargeDialog), R.drawable.mark, false, 2).executeUI();
                return;

            default:
                final BatteryStatusFragment batteryStatusFragment = (BatteryStatusFragment) this.target;
                batteryStatusFragment.onUpdateResult(new UpdateTask(this,6).executeUI());
                return;
        }
    }
}
