/*
 * Click listener that sends a tap to one of two static ChargeDialog handlers, passing the dialog
 * and battery state captured at construction; kind 0 picks the primary handler and every other
 * value the secondary one.
 */
package app.battery;

import android.view.View;

public final class ClickAction implements View.OnClickListener {
    public final ChargeDialog owner;
    public final BatteryStateData stateData;
    public final int kind;

    public ClickAction(ChargeDialog _this, BatteryStateData state, int kind) {
        this.kind = kind;
        this.owner = _this;
        this.stateData = state;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                ChargeDialog.handlePrimaryClick(owner, stateData);
                break;
            default:
                ChargeDialog.handleSecondaryClick(owner, stateData);
                break;
        }
    }
}
