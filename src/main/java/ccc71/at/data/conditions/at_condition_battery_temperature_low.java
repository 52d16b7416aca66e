/*
 * Watch condition that holds when the battery temperature last stored in at_battery_receiver is at
 * or below the threshold in data.
 */
package ccc71.at.data.conditions;

import android.content.Context;

import app.core.DisplayUtil;

import ccc71.at.receivers.phone.at_battery_receiver;

import lib3c.service.watcher.data.conditions.lib3c_condition_battery_int;

public class at_condition_battery_temperature_low extends  lib3c_condition_battery_int {

	@Override
	public String getName(Context context) {
		return "batt temp <= ";
	}
	
	/**
	 * Inclusive comparison of at_battery_receiver.temperature with the threshold, so equal values match.
	 */
	@Override
	public boolean isTrue() {
		return at_battery_receiver.temperature <= data;
	}
	
	@Override
	public String getSummary(Context context) {
		// The threshold is formatted in the temperature unit read from the context, so the summary
		// follows the user's display setting.
		return "batt temp <= " +
				DisplayUtil.formatTemperature(DisplayUtil.getTemperatureUnit(context), data);
	}
}
