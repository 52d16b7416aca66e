/*
 * Reads a single integer from path, divided by 1000, into batteryCurrent and adjusts the sign and
 * scale from the plug and screen state.
 */
package ccc71.at.receivers.phone.mA_readers;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import lib3c.service.screen.lib3c_screen_receiver;

public class at_reader_specificpath_m802 extends MeterReader {

	public at_reader_specificpath_m802(String name) {
		super(name);
	}

	@Override
	public final void read() throws IOException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path), 10); 
			String line = reader.readLine();
			at_mA_receiver.batteryCurrent = Integer.parseInt(line) / 1000;
			// Only when unplugged is a positive reading treated as a discharge and made negative.
			if (at_battery_receiver.plugType == 0 && at_mA_receiver.batteryCurrent > 0) {
				at_mA_receiver.batteryCurrent = -at_mA_receiver.batteryCurrent;
				if (!lib3c_screen_receiver.screenOn && at_mA_receiver.batteryCurrent < -100) {
					// With the screen off, readings below -100 are divided by 100, e.g. 15000000
					// gives 15000, then -15000, then -150. Readings from -1 to -100 are left as
					// they are.
					at_mA_receiver.batteryCurrent = at_mA_receiver.batteryCurrent / 100;
				}
			}
		} finally {
			if (reader != null)
				reader.close();
		}
	}

	@Override
	public final boolean supportsCurrent() {
		return false;
	}

	@Override
	public final boolean needsRoot() {
		return false;
	}
}
