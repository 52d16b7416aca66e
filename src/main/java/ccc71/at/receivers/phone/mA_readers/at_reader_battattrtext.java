/*
 * Scans a text file for battery current. The batt_current line sets batteryCurrent and a later
 * batt_discharge_current line subtracts from it, so 500 and 200 give 300.
 */
package ccc71.at.receivers.phone.mA_readers;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class at_reader_battattrtext extends MeterReader
{
	public at_reader_battattrtext(String file_path)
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

	@Override
	public final void read() throws IOException
	{
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(this.path), 10);
			String line;
	
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("batt_current: ")) {
					// substring(14) skips the "batt_current: " prefix, and a repeated line
					// overwrites the earlier value.
					at_mA_receiver.batteryCurrent = Integer.parseInt(line.substring(14));
				} else if (line.startsWith("batt_discharge_current: ")) {
					at_mA_receiver.batteryCurrent -= Integer.parseInt(line.substring(24));
					// Reading stops at the discharge line. Without that line, batteryCurrent holds
					// only batt_current, or its old value if neither line is present.
					break;
				}
			}	
		} finally {
			if (reader != null)
				reader.close();
		}
	}
}
