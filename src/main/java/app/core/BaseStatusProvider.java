package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;

/**
 * Level of the battery (data id 13) in percent; the base of the items that show another status of
 * the battery at the same level.
 */
public class BaseStatusProvider extends BatteryCard {
    public BaseStatusProvider(Context context, ProfileCache profileCache) {
        super(context, profileCache);
    }

    @Override
    public String getStatusText() {
        return FormatUtils.formatPercentInt(at_battery_receiver.level);
    }

    @Override
    public int getPercent() {
        return at_battery_receiver.level;
    }
}
