/*
 * A watcher condition that holds while the current kept in at_mA_receiver.batteryCurrent is at or
 * below the threshold data; for example, with data 500 a current of 500 holds and 501 does not.
 */
package ccc71.at.data.conditions;

import android.content.Context;

import ccc71.at.receivers.phone.at_mA_receiver;

import lib3c.service.watcher.data.conditions.lib3c_condition_battery_int;

public class at_condition_battery_mA_low extends  lib3c_condition_battery_int {
	@Override
	public String getName(Context context) {
		return "mA <= ";
	}
	
	/**
	 * Inclusive comparison of at_mA_receiver.batteryCurrent with the threshold, so equal values match.
	 */
	@Override
	public boolean isTrue() {
		return at_mA_receiver.batteryCurrent <= data;
	}
	
	@Override
	public String getSummary(Context context) {
		// Same text as the name with the threshold appended.
		return "mA <= " + data;
	}
}
