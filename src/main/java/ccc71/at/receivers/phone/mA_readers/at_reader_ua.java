/*
 * Reads a single integer from path and stores it divided by 1000 in batteryCurrent.
 */
package ccc71.at.receivers.phone.mA_readers;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class at_reader_ua extends MeterReader {

	public at_reader_ua(String name) {
		super(name);
	}

	@Override
	public final void read() throws IOException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path), 10); 
			String line = reader.readLine();
			// Integer division truncates toward zero, e.g. -450000 gives -450 and 999 gives 0; an
			// empty file makes parseInt throw.
			at_mA_receiver.batteryCurrent = Integer.parseInt(line) / 1000;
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
