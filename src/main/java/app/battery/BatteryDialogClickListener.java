/*
 * Forwards a dialog click to the holder's onBatterySelected, adding the index, battery array and
 * battery captured when the listener was built.
 */
package app.battery;

import android.content.DialogInterface;

import app.core.Battery;
import app.core.DialogHolder;

public final class BatteryDialogClickListener implements DialogInterface.OnClickListener {
	public final DialogHolder host;
	public final int index;
	public final Battery[] items;
	public final Battery item;

	public BatteryDialogClickListener(DialogHolder host, int index, Battery[] items, Battery item) {
        this.host = host;
        this.index = index;
        this.items = items;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog and the clicked button index are passed through unchanged, after the captured
        // values.
        host.onBatterySelected(this.index, this.items, this.item, dialog, which);
    }
}
