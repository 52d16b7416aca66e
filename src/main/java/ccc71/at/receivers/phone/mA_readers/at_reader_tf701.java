/*
 * Reads the main battery current as a plain integer from path. If a pad battery is present, it
 * takes padCurrent from the "current = " line of the dock battery file and converts it from a raw
 * 16-bit value. Errors on the main file propagate; errors on the dock file are logged and reset
 * padCurrent to 0.
 */
package ccc71.at.receivers.phone.mA_readers;

import android.util.Log;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class at_reader_tf701 extends MeterReader {
	public at_reader_tf701(String path) {
		super(path);
	}

	@Override
	public final void read() throws IOException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path), 10); 
			String line = reader.readLine();
			// The value is used unscaled; an empty file makes parseInt throw.
			at_mA_receiver.batteryCurrent = Integer.parseInt(line);
		} finally {
			if (reader != null) reader.close();
		}
		if (at_battery_receiver.hasPadBattery) {
			try {
				// Cleared so the finally cannot close the main reader again if opening the dock
				// file fails.
				reader = null;
				reader = new BufferedReader(
						new FileReader("/sys/devices/platform/tegra11-i2c.1/i2c-1/1-0017/ec_dock_battery"), 1024); //$NON-NLS-1$
				String line;
				while ( ( line = reader.readLine()) != null ) {
					if (line.startsWith("current = ")) {
						at_mA_receiver.padCurrent = Integer.parseInt(line.substring(10));
						// raw 16-bit value, high values are negative
						if (at_mA_receiver.padCurrent > 62000) at_mA_receiver.padCurrent = at_mA_receiver.padCurrent - 65536;
						break;
					}
				}
			} catch (IOException e) {
				Log.w("3c.app.bm", "failed to read battery 2 mA",e);
				at_mA_receiver.padCurrent = 0;
			} finally {
				if (reader != null) reader.close(); 
			}
		} else {
			// padCurrent is zeroed when no pad battery is present, so no stale pad reading
			// remains.
			at_mA_receiver.padCurrent = 0;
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
