package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;

/**
 * Technology of the battery as the system reports it (data id 31), such as "Li-ion".
 */
public class BatteryTechnologyWidget extends BatteryCard {
    public BatteryTechnologyWidget(Context context, ProfileCache profileCache) {
        super(context, profileCache);
    }

    @Override
    public String getValueText() {
        String technology = at_battery_receiver.technology;
        return technology == null ? "" : technology;
    }

    @Override
    public int getPercent() {
        return at_battery_receiver.level;
    }
}
