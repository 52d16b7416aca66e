/*
 * On dismissal, passes the BatteryHistory owner captured at construction and the dismissed dialog
 * to the static BatteryLoadTask.dismissDialog.
 */
package app.battery;

import android.content.DialogInterface;

import ccc71.at.activities.battery.at_batt_tabs;

/**
 * Forwards the dismissal of a dialog to the battery tabs.
 */
public final class BatteryTabsDismissListener implements DialogInterface.OnDismissListener {
    public final BatteryHistory owner;

    public BatteryTabsDismissListener(BatteryHistory owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ccc71.at.activities.battery.BatteryLoadTask.dismissDialog(owner, dialog);
    }
}
