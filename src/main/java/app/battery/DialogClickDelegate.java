/*
 * Dialog button listener that forwards every click, with the dialog and the clicked button value,
 * to the StatsFragment's onResetConfirmed handler.
 */
package app.battery;

import android.content.DialogInterface;

public final class DialogClickDelegate implements DialogInterface.OnClickListener {
    public final StatsFragment handler;

    public DialogClickDelegate(StatsFragment handler) {
        this.handler = handler;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        handler.onResetConfirmed(dialogInterface, i);
    }
}
