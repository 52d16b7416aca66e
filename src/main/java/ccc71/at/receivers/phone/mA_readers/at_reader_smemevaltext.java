/*
 * Reads a key/value text file and sets batteryCurrent to the batt_current value minus the
 * eval_current value. Parse and I/O errors propagate to the caller.
 */
package ccc71.at.receivers.phone.mA_readers;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class at_reader_smemevaltext extends MeterReader {

	public at_reader_smemevaltext(String name) {
		super(name);
	}

	@Override
	public final void read() throws IOException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path), 10); 
			String line;
			while ( ( line = reader.readLine()) != null) {
				// The prefix is 14 characters long, hence substring(14).
				if (line.startsWith("batt_current: ")) {
					at_mA_receiver.batteryCurrent = Integer.parseInt(line.substring(14));
				}
				else if (line.startsWith("eval_current: ")) {
					// The subtraction uses whatever batteryCurrent already holds, e.g.
					// batt_current 500 then eval_current 120 gives 380. The loop stops here, so
					// later lines are ignored.
					at_mA_receiver.batteryCurrent -= Integer.parseInt(line.substring(14));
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
