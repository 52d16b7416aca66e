package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.bmw.R;

/**
 * Remaining charge of the second (pad) battery (data id 107), in mAh.
 */
public class SecondBatteryCapacityWidget extends BatteryCard {
    public SecondBatteryCapacityWidget(Context context, ProfileCache profileCache) {
        super(context, profileCache);
    }

    @Override
    public String getValueText() {
        if (at_battery_receiver.secondCapacity <= 0) {
            return this.context.getString(R.string.text_n_a);
        }
        return at_battery_receiver.padLevel * at_battery_receiver.secondCapacity / 100 + "mAh";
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
