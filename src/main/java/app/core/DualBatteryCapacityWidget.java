package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.bmw.R;

/**
 * Remaining charge of both batteries together (data id 108), in mAh; the level is the share of
 * their total capacity.
 */
public class DualBatteryCapacityWidget extends BatteryCard {
    public DualBatteryCapacityWidget(Context context, ProfileCache profileCache) {
        super(context, profileCache);
    }

    private static int getRemaining() {
        return at_battery_receiver.level * Math.max(0, at_battery_receiver.capacity) / 100
                + at_battery_receiver.padLevel * Math.max(0, at_battery_receiver.secondCapacity) / 100;
    }

    @Override
    public String getValueText() {
        if (at_battery_receiver.capacity <= 0 && at_battery_receiver.secondCapacity <= 0) {
            return this.context.getString(R.string.text_n_a);
        }
        return getRemaining() + "mAh";
    }

    @Override
    public int getPercent() {
        int total = Math.max(0, at_battery_receiver.capacity) + Math.max(0, at_battery_receiver.secondCapacity);
        if (total == 0) {
            return (at_battery_receiver.level + at_battery_receiver.padLevel) / 2;
        }
        return getRemaining() * 100 / total;
    }

    @Override
    public boolean isAvailable() {
        return at_battery_receiver.hasPad;
    }
}
