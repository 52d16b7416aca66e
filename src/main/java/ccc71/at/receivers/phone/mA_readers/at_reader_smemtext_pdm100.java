/*
 * Reads I_MBAT from a text file into batteryCurrent. While the screen is off and the device is
 * unplugged, it scales the value by a Pd_M percentage found earlier in the same file. The screen
 * state and plugType come from their receivers and must be current before read() runs.
 */
package ccc71.at.receivers.phone.mA_readers;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import lib3c.service.screen.lib3c_screen_receiver;

public class at_reader_smemtext_pdm100 extends MeterReader {
	public at_reader_smemtext_pdm100(String path) {
		super(path);
	}

	@Override
	public final void read() throws IOException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path), 10);
			String line;
			// When the screen is on or plugged in, the raw I_MBAT value is used.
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
					if (line.startsWith("Pd_M: ")) {
						// Pd_M is only taken into account if it appears before I_MBAT, because the
						// loop stops at I_MBAT.
						pd = Integer.parseInt(line.substring(6));
					}
					else if (line.startsWith("I_MBAT: ")) {
						at_mA_receiver.batteryCurrent = Integer.parseInt(line.substring(8));
						// Pd_M is a percentage, e.g. 300 with Pd_M 40 gives 300*40/100 = 120; Pd_M
						// 0 or absent keeps 300.
						if (pd != 0) at_mA_receiver.batteryCurrent = at_mA_receiver.batteryCurrent * pd / 100;
						break;
					}
				}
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
