/*
 * Reads the same batt_current and eval_current lines as the unscaled variant, but scales each
 * value to 85% before subtracting. Parse and I/O errors propagate to the caller.
 */
package ccc71.at.receivers.phone.mA_readers;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class at_reader_smemevaltext_ratio085 extends MeterReader {

	public at_reader_smemevaltext_ratio085(String name) {
		super(name);
	}

	@Override
	public final void read() throws IOException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path), 10); 
			String line;
			while ( ( line = reader.readLine()) != null) {
				if (line.startsWith("batt_current: ")) {
					// Multiplying before dividing keeps integer precision, e.g. 1000 becomes 850
					// and 7 becomes 5 (595/100).
					at_mA_receiver.batteryCurrent = 85*Integer.parseInt(line.substring(14))/100;
				}
				else if (line.startsWith("eval_current: ")) {
					// Each term is scaled and truncated on its own, so batt 10 and eval 3 give 8 -
					// 2 = 6 instead of 7*85/100 = 5.
					at_mA_receiver.batteryCurrent -= 85*Integer.parseInt(line.substring(14))/100;
					break;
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
