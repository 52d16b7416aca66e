package ccc71.at.receivers.phone.mA_calculators;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.mA_readers.at_reader_estimated;

import java.io.IOException;

public class at_calculator_estimate_discharge extends at_calculator
{
	public at_calculator_estimate_discharge(MeterReader source)
	{
		super(source);
	}

	public at_reader_estimated reader;
	public int lastStatus;

	@Override
	public final boolean isEstimated()
	{
		return true;
	}

	/**
	 * While at_battery_receiver.plugType is 0 the estimate replaces the source; a new at_reader_estimated
	 * is built on each change to 0 and the previous one is dropped.
	 */
	@Override
	public final void read() throws IOException
	{
		if (this.lastStatus != at_battery_receiver.plugType)
		{
			this.lastStatus = at_battery_receiver.plugType;
			if (this.lastStatus == 0)
				this.reader = new at_reader_estimated(null);
		}
		if (this.lastStatus == 0)
			this.reader.read();
		else
			super.read();
	}

}
