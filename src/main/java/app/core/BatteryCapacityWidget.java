package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;

/**
 * Remaining charge of the battery (data id 48), in mAh: the level applied to the capacity.
 */
public final class BatteryCapacityWidget extends BatteryCard {
	/**
	 * Instantiates a new battery mah widget data.
	 *
	 * @param context the context
	 * @param config the config
	 */
	public BatteryCapacityWidget(Context context, ProfileCache config) {
		super(context, config);
	}

	@Override
	public int getPercent() {
		return at_battery_receiver.level;
	}

	@Override
	public int getDataRaw() {
		// Level percent of capacity, truncated. For example, 50 * 3000 / 100 = 1500.
		return at_battery_receiver.level * at_battery_receiver.capacity / 100;
	}

	@Override
	public String getValueText() {
		// Same value as getDataRaw, with an "mAh" suffix.
		return String.valueOf(at_battery_receiver.level * at_battery_receiver.capacity / 100) + "mAh";
	}
}
