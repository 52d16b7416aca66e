/*
 * Watch condition that matches at_battery_receiver.plugType against a plug selection stored in
 * data, with localized name and summary strings.
 */
package ccc71.at.data.conditions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.BatteryManager;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.bmw.R;

import lib3c.service.watcher.data.conditions.lib3c_condition_battery_int;

public class at_condition_battery_plug extends  lib3c_condition_battery_int {
	@Override
	public String getName(Context context) {
		return context.getString(R.string.text_batt_plug_state);
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public boolean isTrue() {
		// Codes 0, 1 and 2 pick AC, USB and wireless; 3 matches any non-zero plug type, 4 matches
		// zero, -1 never matches, and any other value is compared directly with plugType.
		switch (data) {
		case -1:
			return false;
		case 0:
			return at_battery_receiver.plugType == BatteryManager.BATTERY_PLUGGED_AC;
		case 1:
			return at_battery_receiver.plugType == BatteryManager.BATTERY_PLUGGED_USB;
		case 2:
			return at_battery_receiver.plugType == BatteryManager.BATTERY_PLUGGED_WIRELESS;
		case 3:
			return at_battery_receiver.plugType != 0;
		case 4:
			return at_battery_receiver.plugType == 0;
		default:
			return at_battery_receiver.plugType == data;
		}
	}
	
	@Override
	public String getSummary(Context context) {
		// Codes 4, -1 and every other value fall to the unplugged text, even though isTrue
		// compares other values directly.
		switch (data) {
		case 0:
			return context.getString(R.string.battery_plugged_ac);
		case 1:
			return context.getString(R.string.battery_plugged_usb);
		case 2:
			return context.getString(R.string.battery_plugged_wireless);
		case 3:
			return context.getString(R.string.text_marker_plugged);
		default:
			return context.getString(R.string.battery_unplugged);
		}
	}
}
