/*
 * Supplies a battery card with the profile name held in at_battery_receiver as its text, and the
 * battery level as its percent.
 */
package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;

/**
 * Name of the battery profile in use (data id 29).
 */
public class BatteryNameWidget extends BatteryCard {
    public BatteryNameWidget(Context context, ProfileCache profileCache) {
        super(context, profileCache);
    }

    @Override
    public String getValueText() {
        String name = at_battery_receiver.profileName;
        // A null name shows as empty text.
        return name == null ? "" : name;
    }

    @Override
    public int getPercent() {
        return at_battery_receiver.level;
    }
}
