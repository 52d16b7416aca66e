/*
 * Reads a battery current from the first line of a file and stores it in
 * at_mA_receiver.batteryCurrent. The value is scaled down by 1000, its sign is set from the plug
 * state and it is shrunk when the screen is off.
 */
package ccc71.at.receivers.phone.mA_readers;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import lib3c.service.screen.lib3c_screen_receiver;

public class at_reader_ainol extends MeterReader
{
	public at_reader_ainol(String file_path)
	{
		super(file_path);
	}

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
	 * The first line is divided by 1000, so 450000 gives 450. It is made negative when
	 * at_battery_receiver.plugType is 0, then divided by 5 when lib3c_screen_receiver.screenOn is false, giving
	 * -90.
	 */
	@Override
	public final void read() throws IOException
	{
		// The reader is closed in the finally block even if readLine throws. An empty file gives a
		// null line, so parseInt throws after the reader is closed.
		BufferedReader reader =  new BufferedReader(new FileReader(this.path), 10);
		String line;
		try
		{
			line = reader.readLine();
		}
		finally
		{
			reader.close();
		}
		int value = Integer.parseInt(line) / 1000;
		// Only a positive value is negated, so a value that is already negative while unplugged
		// stays as read.
		if (at_battery_receiver.plugType == 0 && value > 0)
			at_mA_receiver.batteryCurrent = -value;
		else
			at_mA_receiver.batteryCurrent = value;
		if (lib3c_screen_receiver.screenOn == false)
			at_mA_receiver.batteryCurrent /= 5;
	}
}
