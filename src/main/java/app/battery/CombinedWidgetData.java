package app.battery;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;

import lib3c.widgets.data.lib3c_widget_config;

public final class CombinedWidgetData extends BaseWidgetData {
    public CombinedWidgetData(Context context, lib3c_widget_config config) {
        super(context, config);
    }

    public final int getDataPercent() {
        // Plain mean of both levels, not weighted by capacity. Levels 90 and 50 give 70.
        return (at_battery_receiver.batteryLevel + at_battery_receiver.secondaryLevel) / 2;
    }

    public final int getDataRaw() {
        return BatteryDataTypes.scaleValue(at_battery_receiver.secondaryLevel, at_battery_receiver.mainPower, 100, (at_battery_receiver.batteryLevel * at_battery_receiver.designCapacity) / 100);
    }

    public final String getDataString() {
        // Each battery's level-scaled capacity, added together. 50% of 3000 plus 80% of 2000 gives
        // 1500 + 1600 = 3100 "mAh".
        return (((at_battery_receiver.batteryLevel * at_battery_receiver.designCapacity) / 100) + ((at_battery_receiver.secondaryLevel * at_battery_receiver.mainPower) / 100)) + "mAh";
    }
}
