/*
 * A watcher condition that holds while the battery level kept in at_battery_receiver.level is at
 * or above the threshold data; for example, with data 80, a level of 80 holds and 79 does not.
 */
package ccc71.at.data.conditions;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;

import lib3c.service.watcher.data.conditions.lib3c_condition_battery_int;

public class at_condition_battery_percent_high extends  lib3c_condition_battery_int {
	@Override
	public String getName(Context context) {
		return "% >= ";
	}
	
	/**
	 * Inclusive comparison of at_battery_receiver.level with the threshold, so equal values match.
	 */
	@Override
	public boolean isTrue() {
		return at_battery_receiver.level >= data;
	}
	
	@Override
	public String getSummary(Context context) {
		// Same text as the name with the threshold appended.
		return "% >= " + data;
	}
}
