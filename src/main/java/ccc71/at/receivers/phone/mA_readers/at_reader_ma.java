/*
 * Reads the first line of the inherited path as an integer and stores it unchanged as battery
 * current; the reading is neither relative nor direct.
 */
package ccc71.at.receivers.phone.mA_readers;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class at_reader_ma extends MeterReader {
	public at_reader_ma(String line){
		super(line);
	}

	@Override
	public final void read() throws IOException {
		BufferedReader input = null;
		try {
			input = new BufferedReader(new FileReader(path), 10);
			// A missing or non-numeric line throws, leaving batteryCurrent as it was.
			at_mA_receiver.batteryCurrent = Integer.parseInt(input.readLine());
		} finally {
			if (input != null) {
				input.close();
			}
		}				
	}

	@Override
	public final boolean isRelative(){
		return false;
	}
	
	@Override
	public final boolean isDirect(){
		return false;
	}
}
