package app.battery;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;

import lib3c.widgets.data.lib3c_widget_config;

public final class BatteryMahWidgetData extends BaseWidgetData {
	/**
	 * Instantiates a new battery mah widget data.
	 *
	 * @param context the context
	 * @param config the config
	 */
	public BatteryMahWidgetData(Context context, lib3c_widget_config config) {
		super(context, config);
	}

	@Override
	public int getDataPercent() {
		return at_battery_receiver.batteryLevel;
	}

	@Override
	public int getDataRaw() {
		// Level percent of capacity, truncated. For example, 50 * 3000 / 100 = 1500.
		return at_battery_receiver.batteryLevel * at_battery_receiver.capacity / 100;
	}

	@Override
	public String getDataString() {
		// Same value as getDataRaw, with an "mAh" suffix.
		return String.valueOf(at_battery_receiver.batteryLevel * at_battery_receiver.capacity / 100) + "mAh";
	}
}
