/*
 * Derives all three values on each call from at_battery_receiver's static levels and capacities,
 * and keeps no state of its own.
 */
package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;

/**
 * Remaining charge of both batteries together (data id 108), in mAh.
 */
public final class DualBatteryCapacityWidget extends BatteryCard {
    public DualBatteryCapacityWidget(Context context, ProfileCache config) {
        super(context, config);
    }

    /**
     * This is a plain average that ignores capacity, so levels 50 and 80 give 65.
     */
    public final int getPercent() {
        return (at_battery_receiver.level + at_battery_receiver.padLevel) / 2;
    }

    public final int getDataRaw() {
        return BatteryDataTypes.scaleValue(at_battery_receiver.padLevel, at_battery_receiver.secondCapacity, 100, (at_battery_receiver.level * at_battery_receiver.designCapacity) / 100);
    }

    public final String getValueText() {
        // Each battery's share is truncated separately: 50% of 3000 gives 1500 and 80% of 2000
        // gives 1600, so the text is 3100mAh.
        return (((at_battery_receiver.level * at_battery_receiver.designCapacity) / 100) + ((at_battery_receiver.padLevel * at_battery_receiver.secondCapacity) / 100)) + "mAh";
    }
}
