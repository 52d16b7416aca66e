package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;

/**
 * Remaining charge of the second (pad) battery (data id 107), in mAh.
 */
public final class SecondBatteryCapacityWidget extends BatteryCard {
    public SecondBatteryCapacityWidget(Context context, ProfileCache config) {
        super(context, config);
    }

    public final int getPercent() {
        return at_battery_receiver.padLevel;
    }

    public final int getDataRaw() {
        // Integer math that truncates: second level percent times its capacity, over 100. For
        // example, 80 × 3000 / 100 = 2400.
        return (at_battery_receiver.padLevel * at_battery_receiver.secondCapacity) / 100;
    }

    public final String getValueText() {
        return ((at_battery_receiver.padLevel * at_battery_receiver.secondCapacity) / 100) + "mAh";
    }
}
