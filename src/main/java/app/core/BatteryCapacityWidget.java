package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.bmw.R;

/**
 * Remaining charge of the battery (data id 48), in mAh: the level applied to the capacity.
 */
public class BatteryCapacityWidget extends BatteryCard {
    public BatteryCapacityWidget(Context context, ProfileCache profileCache) {
        super(context, profileCache);
    }

    @Override
    public String getValueText() {
        if (at_battery_receiver.capacity <= 0) {
            return this.context.getString(R.string.text_n_a);
        }
        return at_battery_receiver.level * at_battery_receiver.capacity / 100 + "mAh";
    }

    @Override
    public int getPercent() {
        return at_battery_receiver.level;
    }
}
