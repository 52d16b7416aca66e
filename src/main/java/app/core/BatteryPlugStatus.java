/*
 * Battery card whose status text names the current charger plug type as a localized string; it
 * reports itself both unavailable and disabled.
 */
package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.bmw.R;

public class BatteryPlugStatus extends BatteryCard {
    public BatteryPlugStatus(Context context, WidgetData widgetData) {
        super(context, widgetData);
    }

    @Override
    public final String getStatusText() {
        // Reads the shared plugType: 1 gives the AC text, 2 USB, 4 wireless, and any other value
        // gives the unplugged text.
        return at_battery_receiver.plugType != 1 ? (at_battery_receiver.plugType == 2 ? this.context.getString(R.string.battery_plugged_usb) : (at_battery_receiver.plugType == 4 ? this.context.getString(R.string.battery_plugged_wireless) : this.context.getString(R.string.battery_unplugged))) : this.context.getString(R.string.battery_plugged_ac);
    }

    @Override
    public final boolean isAvailable() {
        return false;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }
}
