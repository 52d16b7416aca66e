package ccc71.at.receivers.phone.mA_readers;

import android.os.BatteryManager;

import app.core.ListHelper;
import app.core.MeterReader;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

public class at_reader_android_property_auto_sign extends MeterReader
{
	public at_reader_android_property_auto_sign(String path)
	{
		super(path);
	}
	
	public final BatteryManager bm = ListHelper.getBatteryManager();

	@Override
	public final boolean isEstimated()
	{
		return false;
	}

	@Override
	public final boolean isCumulative()
	{
		return false;
	}

	/**
	 * The sign follows at_battery_receiver.plugType only, whatever sign the property reports.
	 */
	@Override
	public final void read()
	{
		// first, try the average current
		int avg = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
		// BatteryManager reports Integer.MIN_VALUE for an unsupported property, and 0 is also
		// treated as missing. E.g. -350000 gives -350.
		if (avg != 0 && avg != Integer.MIN_VALUE)
			at_mA_receiver.batteryCurrent = avg / 1000;
		else
			// if not available, use the instant current
			at_mA_receiver.batteryCurrent = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) / 1000;

		// make sure discharge is negative
		if (at_battery_receiver.plugType == 0 && at_mA_receiver.batteryCurrent > 0)
			at_mA_receiver.batteryCurrent = -at_mA_receiver.batteryCurrent;
		// and that charge is positive
		else if (at_battery_receiver.plugType != 0 && at_mA_receiver.batteryCurrent < 0)
			at_mA_receiver.batteryCurrent = -at_mA_receiver.batteryCurrent;
	}
}
