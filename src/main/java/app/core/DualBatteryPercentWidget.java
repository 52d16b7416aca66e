/*
 * Shows the two batteries' mean level as text and gauge, available only when a pad battery is
 * present.
 */
package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;

/**
 * Mean level of the two batteries (data id 101), in percent.
 */
public class DualBatteryPercentWidget extends BatteryCard {
    public DualBatteryPercentWidget(Context context, ProfileCache profileCache) {
        super(context, profileCache);
    }

    @Override
    public String getValueText() {
        return FormatUtils.formatPercentInt(getPercent());
    }

    @Override
    public int getPercent() {
        // Integer mean, not weighted by capacity; levels 75 and 50 give 62.
        return (at_battery_receiver.level + at_battery_receiver.padLevel) / 2;
    }

    @Override
    public boolean isAvailable() {
        return at_battery_receiver.hasPad;
    }
}
