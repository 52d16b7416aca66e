/*
 * Widget data source that reports the battery's plug state as localized text rather than a number,
 * which is why isInteger and isScalable both return false. getDataString maps the shared
 * at_battery_receiver.plugged value to a string resource.
 */
package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.bmw.R;

import lib3c.widgets.data.lib3c_widget_config;

public class BatteryStatusWidget extends BatteryWidgetData2 {
    public BatteryStatusWidget(Context context, lib3c_widget_config lib3c_widget_config) {
        super(context, lib3c_widget_config);
    }

    @Override
    public final boolean isInteger() {
        return false;
    }

    @Override
    public final boolean isScalable() {
        return false;
    }

    @Override
    public final String getDataString() {
        // The values 1, 2 and 4 select AC, USB and wireless. Any other value, including 0, shows
        // the unplugged text.
        int i = at_battery_receiver.plugged;
        if (i == 1) {
            return this.context.getString(R.string.battery_plugged_ac);
        }
        if (i == 2) {
            return this.context.getString(R.string.battery_plugged_usb);
        }
        Context context2 = this.context;
        return i != 4 ? context2.getString(R.string.battery_unplugged) : context2.getString(R.string.battery_plugged_wireless);
    }
}
