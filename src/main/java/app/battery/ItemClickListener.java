package app.battery;

import android.view.View;

/**
 * Binds one settings item to a click and forwards it, with the clicked view, to the host.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final BatteryDialog host;
    public final SettingsData item;

    public ItemClickListener(BatteryDialog host, SettingsData item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        host.onChangeClick(item, v);
    }

}
