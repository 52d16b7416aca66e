/*
 * Reads a single integer from path, negates it and divides it by 1000 into batteryCurrent.
 */
package ccc71.at.receivers.phone.mA_readers;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class at_reader_specificpath_htc_vle_u extends MeterReader {

	public at_reader_specificpath_htc_vle_u(String name) {
		super(name);
	}

	@Override
	public final void read() throws IOException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path), 10); 
			String line = reader.readLine();
			// E.g. 250000 gives -250; because negation binds tighter than division, -999 gives 0
			// and a null line throws.
			at_mA_receiver.batteryCurrent = -Integer.parseInt(line) / 1000;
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
