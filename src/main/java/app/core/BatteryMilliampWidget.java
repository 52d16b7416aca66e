package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

/**
 * Current of the battery (data id 15) in mA: positive while charging, with a plus sign. The level
 * is the current's share of the capacity per hour.
 */
public class BatteryMilliampWidget extends BatteryCard {
    public BatteryMilliampWidget(Context context, ProfileCache profileCache) {
        super(context, profileCache);
    }

    @Override
    public int getMilliamps() {
        return at_mA_receiver.batteryCurrent;
    }

    @Override
    public String getMilliampsText() {
        int current = getMilliamps();
        return (current > 0 ? "+" : "") + current + "mA";
    }

    @Override
    public int getPercent() {
        if (at_battery_receiver.capacity <= 0) {
            return 0;
        }
        return Math.min(100, Math.abs(getMilliamps()) * 100 / at_battery_receiver.capacity);
    }
}
