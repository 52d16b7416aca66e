/*
 * Sets batteryCurrent from the first line starting with "I_MBAT: " in a text file, and leaves it
 * unchanged if no such line exists.
 */
package ccc71.at.receivers.phone.mA_readers;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class at_reader_smemtext extends MeterReader {
	public at_reader_smemtext(String path) {
		super(path);
	}

	@Override
	public final void read() throws IOException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path), 10); 
			String line;
			while ( ( line = reader.readLine()) != null ) {
				// The prefix is 8 characters long; the loop stops at the first match.
				if (line.startsWith("I_MBAT: ")) {
					at_mA_receiver.batteryCurrent = Integer.parseInt(line.substring(8));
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
