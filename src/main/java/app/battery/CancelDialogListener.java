/*
 * Forwards a dialog's cancel event to its DialogController, passing the AlertDialog stored at
 * construction together with the DialogInterface that Android reports.
 */
package app.battery;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnCancelListener {
    public final AlertDialog alertDialog;
    public final DialogController controller;

    public CancelDialogListener(DialogController controller, AlertDialog alertDialog) {
        this.controller = controller;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // The stored dialog comes first, then the reported one.
        this.controller.onDialogCancel(this.alertDialog, dialogInterface);
    }
}
