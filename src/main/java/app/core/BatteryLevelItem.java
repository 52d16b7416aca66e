/*
 * Shows the pad battery's level from at_battery_receiver's static padLevel, as both text and
 * percent. isAvailable reports the item only when the receiver has flagged a pad.
 */
package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;

/**
 * Level of the second (pad) battery (data id 100) in percent.
 */
public class BatteryLevelItem extends BatteryCard {
    public BatteryLevelItem(Context context, ProfileCache profileCache) {
        super(context, profileCache);
    }

    @Override
    public String getValueText() {
        return FormatUtils.formatPercentInt(at_battery_receiver.padLevel);
    }

    @Override
    public int getPercent() {
        return at_battery_receiver.padLevel;
    }

    @Override
    public boolean isAvailable() {
        return at_battery_receiver.hasPad;
    }
}
