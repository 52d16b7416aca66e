/*
 * Computes batteryCurrent as batt_current minus batt_discharge_current. Only while the screen is
 * off and the result is negative does it go on to a Qth line that rescales it.
 */
package ccc71.at.receivers.phone.mA_readers;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import lib3c.service.screen.lib3c_screen_receiver;

public class at_reader_battattrtext_qth extends MeterReader
{
	public at_reader_battattrtext_qth(String file_path)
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
					at_mA_receiver.batteryCurrent = Integer.parseInt(line.substring(14));
				} else if (line.startsWith("batt_discharge_current: ")) {
					at_mA_receiver.batteryCurrent -= Integer.parseInt(line.substring(24));
					/* keep reading only while discharging with the screen off */
					if (lib3c_screen_receiver.screenOn == true || at_mA_receiver.batteryCurrent >= 0)
						break;
				} else if (line.startsWith("Qth: ")) {
					// Below 100, Q is a percentage; from 100 up it is per mille. So -400 with Q 80
					// gives -320, with Q 900 gives -360, and with Q 100 gives -40. Q 0 leaves the
					// value unchanged.
					int Q = Integer.parseInt(line.substring(5));
					if (Q != 0) {
						if (Q < 100) {
							// Q given in percentage
							at_mA_receiver.batteryCurrent = at_mA_receiver.batteryCurrent * Q / 100;
						} else {
							at_mA_receiver.batteryCurrent = at_mA_receiver.batteryCurrent * Q / 1000;
						}
					}
						
					// The loop ends at Qth whether or not it scaled. A Qth line seen before the
					// discharge line scales the current batteryCurrent, then stops.
					break;
				}
			}
		} finally {
			if (reader != null)
				reader.close();
		}

	}
}
