package app.battery;

import android.content.DialogInterface;

/**
 * Captures the battery list, selected item and position when built, then forwards every click,
 * with its button, to the host.
 */
public final class BatteryDialogClickListener implements DialogInterface.OnClickListener {
	public final ItemHost host;
	public final int index;
	public final ListItem[] items;
	public final ListItem item;

	public BatteryDialogClickListener(ItemHost host, int index, ListItem[] items, ListItem item) {
        this.host = host;
        this.index = index;
        this.items = items;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        host.onBatterySelected(this.index, this.items, this.item, dialog, which);
    }
}
