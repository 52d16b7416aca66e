/*
 * Click listener that passes the clicked view, together with the AlertDialog captured at
 * construction, to DialogController.onButtonClick.
 */
package app.battery;

import android.app.AlertDialog;
import android.view.View;

/**
 * Forwards a button click to the dialog's controller.
 */
public final class DialogButtonClickListener implements View.OnClickListener {
    public final DialogController owner;
    public final AlertDialog dialog;

    public DialogButtonClickListener(DialogController owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        owner.onButtonClick(dialog, view);
    }
}
