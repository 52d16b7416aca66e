package ccc71.at.receivers.phone.mA_calculators;

import app.core.FormatPatterns;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;
import ccc71.at.receivers.phone.mA_readers.at_reader_android_property_reverse;

import java.io.IOException;

public class at_calculator_estimate_pad_battery extends at_calculator
{
	public at_calculator_estimate_pad_battery(at_reader_android_property_reverse source)
	{
		super(source.path);
		this.source = source;
	}

	/**
	 * Static, so all instances share one sampling baseline.
	 */
	public static long lastSampleTime = 0L;
	public static int lastLevel = 0;

	@Override
	public final boolean isEstimated()
	{
		return true;
	}

	@Override
	public final void read() throws IOException
	{
		// Refreshes the source reading before estimating.
		super.read();
		if (lastSampleTime == 0L)
		{
			lastSampleTime = FormatPatterns.now();
			lastLevel = at_battery_receiver.padLevel;
		}
		else
		{
			// The baseline moves only when the level changes, so delta keeps growing while the
			// level holds.
			long now = FormatPatterns.now();
			long delta = now - lastSampleTime;
			if (delta >= 60000L)
			{
				// E.g. a drop of 1 with at_battery_receiver.secondCapacity 3000 over delta 120000: 36000 * -1 *
				// 3000 / 120000 gives -900.
				if (lastLevel != at_battery_receiver.padLevel)
				{
					// Update current based on level change since last time
					at_mA_receiver.padCurrent = (int) (36000.0 * (at_battery_receiver.padLevel - lastLevel) * at_battery_receiver.secondCapacity / delta);
					lastSampleTime = FormatPatterns.now();
					lastLevel = at_battery_receiver.padLevel;
				}
				// no change in level, but time passed, that means either
				// charging or slowly draining
				else if (at_battery_receiver.plugType == 0)
				{
					// update the discharge speed if greater than last time
					int cur = (int) ((-36000 * at_battery_receiver.secondCapacity) / delta);
					if (cur > at_mA_receiver.padCurrent)
						at_mA_receiver.padCurrent = cur;

					// Keeps the value negative while at_battery_receiver.plugType is 0.
					if (at_mA_receiver.padCurrent >= 0)
						at_mA_receiver.padCurrent = -2;
				}
				else
				{
					// update charging speed if slower than last one
					int normal_ma = 3600;
					// A level of 100 uses a tenth of the factor: l 3000 over delta 600000 gives
					// 180, or 18 at 100.
					if (at_battery_receiver.padLevel != 100)
						normal_ma = 36000;
					int cur = (int) ((normal_ma * at_battery_receiver.secondCapacity) / delta);

					if (cur < at_mA_receiver.padCurrent)
						at_mA_receiver.padCurrent = cur;
				}
			}
		}
	}
}
