/*
 * While unplugged, uses at_reader_estimated's read. While plugged in, it parses the file's first
 * line as an integer and stores it unchanged as batteryCurrent.
 */
package ccc71.at.receivers.phone.mA_readers;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class at_reader_charger_mA extends at_reader_estimated {
	public at_reader_charger_mA(String file_path) {
		super(file_path);
	}

	@Override
	public final void read() throws IOException {
		// use the estimate while discharging, the file value otherwise
		if (at_battery_receiver.plugType == 0) {
			super.read();
		} else {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(this.path), 10);
				String line = reader.readLine();
				// An empty file gives a null line, so parseInt throws; the finally block still
				// closes the reader.
				at_mA_receiver.batteryCurrent = Integer.parseInt(line);
			} finally {
				if (reader != null)
					reader.close();
			}
		}
	}
}
