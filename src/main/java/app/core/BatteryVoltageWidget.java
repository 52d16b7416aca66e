package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;

/**
 * Voltage of the battery (data id 18); the level places it between the lowest and highest
 * voltage seen.
 */
public class BatteryVoltageWidget extends BatteryCard {
    public BatteryVoltageWidget(Context context, ProfileCache profileCache) {
        super(context, profileCache);
    }

    @Override
    public String getValueText() {
        return FormatUtils.formatVoltage(at_battery_receiver.voltage);
    }

    @Override
    public int getPercent() {
        int min = at_battery_receiver.minVoltage;
        int max = at_battery_receiver.maxVoltage;
        if (max <= min) {
            return at_battery_receiver.level;
        }
        return Math.max(0, Math.min(100, (at_battery_receiver.voltage - min) * 100 / (max - min)));
    }
}
