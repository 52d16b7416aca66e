package app.battery;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;

import lib3c.widgets.data.lib3c_widget_config;

public final class MahWidgetData extends BaseWidgetData {
    public MahWidgetData(Context context, lib3c_widget_config config) {
        super(context, config);
    }

    public final int getDataPercent() {
        return at_battery_receiver.secondaryLevel;
    }

    public final int getDataRaw() {
        // Integer math that truncates: secondary level percent times mainPower, over 100. For
        // example, 80 × 3000 / 100 = 2400.
        return (at_battery_receiver.secondaryLevel * at_battery_receiver.mainPower) / 100;
    }

    public final String getDataString() {
        return ((at_battery_receiver.secondaryLevel * at_battery_receiver.mainPower) / 100) + "mAh";
    }
}
