/*
 * Reads I_MBAT from a text file into batteryCurrent. While the screen is off and the device is
 * unplugged, it also reads a Pd divisor and divides the current by it. The screen state and
 * plugType must already be set by their receivers before read() runs.
 */
package ccc71.at.receivers.phone.mA_readers;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import lib3c.service.screen.lib3c_screen_receiver;

public class at_reader_smemtext_pdm extends MeterReader {
	public at_reader_smemtext_pdm(String path) {
		super(path);
	}

	@Override
	public final void read() throws IOException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path), 10);
			String line;
			// When the screen is on or any plug type is set, the raw I_MBAT value is used without
			// a divisor.
			if (lib3c_screen_receiver.screenOn || at_battery_receiver.plugType != 0) {
				while ( ( line = reader.readLine()) != null ) {
					if (line.startsWith("I_MBAT: ")) {
						at_mA_receiver.batteryCurrent = Integer.parseInt(line.substring(8));
						break;
					}
				}
			}
			else {
				int pd = 0;
				while ( ( line = reader.readLine()) != null ) {
					if (line.startsWith("I_MBAT: ")) {
						at_mA_receiver.batteryCurrent = Integer.parseInt(line.substring(8));
					}
					else if (line.startsWith("Pd: ")) {
						// The loop stops at Pd, so I_MBAT must appear before it; otherwise the
						// previous batteryCurrent is divided.
						pd = Integer.parseInt(line.substring(4));
						break;
					}
				}
				// E.g. I_MBAT 300 and Pd 3 give 100; a missing Pd or Pd 0 leaves the raw value.
				if (pd != 0) at_mA_receiver.batteryCurrent = at_mA_receiver.batteryCurrent / pd;
			}
		} 
		finally {
			if (reader != null) reader.close();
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
