/*
 * Forwards a dialog's dismissal to the charger_definition it was built with, passing the same
 * DialogInterface to its onDialogDismissed.
 */
package app.battery;

import android.content.DialogInterface;

import lib3c.app.battery_monitor.activities.charger_definition;

public final class ChargerDismissListener implements DialogInterface.OnDismissListener {
    public final charger_definition definition;

    public ChargerDismissListener(charger_definition definition) {
        this.definition = definition;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.definition.onDialogDismissed(dialog);
    }
}
