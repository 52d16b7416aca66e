/*
 * Reads battery figures from the static capacity and level fields of at_battery_receiver, and
 * scales capacity by level as a percentage.
 */
package app.battery;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;

public class BatteryCapacityInfo extends BatteryMeter {
    public BatteryCapacityInfo(Context context, ColorDataSource dataSource) {
        super(context, dataSource);
    }

    @Override
    public int getMaxCapacity() {
        return at_battery_receiver.capacity;
    }

    @Override
    public int getCurrentCapacity() {
        // This is integer math with the multiply done first, so level 57 at capacity 3000 gives
        // 57*3000/100 = 1710.
        return at_battery_receiver.level * at_battery_receiver.capacity / 100;
    }

    @Override
    public String getCapacityText() {
        int i = at_battery_receiver.level * at_battery_receiver.capacity / 100;
        return i + "mAh";
    }
}
