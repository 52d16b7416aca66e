package ccc71.at.receivers.phone.mA_calculators;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.mA_readers.at_reader_estimated;

import java.io.IOException;

import lib3c.service.screen.lib3c_screen_receiver;

public class at_calculator_estimate_standby extends at_calculator
{
	public at_calculator_estimate_standby(MeterReader source)
	{
		super(source);
	}

	public at_reader_estimated reader;
	public boolean standby = false;

	@Override
	public final boolean isEstimated()
	{
		return true;
	}

	/**
	 * The estimate replaces the source only while at_battery_receiver.plugType is 0 and
	 * lib3c_screen_receiver.b is false; a new at_reader_estimated is built each time that state
	 * starts.
	 */
	@Override
	public final void read() throws IOException
	{
		boolean ina = (at_battery_receiver.plugType == 0 && !lib3c_screen_receiver.screenOn);
		if (this.standby != ina)
		{
			this.standby = ina;
			if (this.standby)
				this.reader = new at_reader_estimated(null);
		}
		if (this.standby)
			this.reader.read();
		else
			super.read();
	}

}
