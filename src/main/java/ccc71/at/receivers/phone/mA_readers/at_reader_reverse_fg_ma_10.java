/*
 * Reads the value at the inherited path as an unsigned 32-bit number and stores it as battery
 * current divided by 10, with its sign flipped.
 */
package ccc71.at.receivers.phone.mA_readers;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class at_reader_reverse_fg_ma_10 extends MeterReader {
	public at_reader_reverse_fg_ma_10(String line){
		super(line);
	}

	@Override
	public final void read() throws IOException {
		BufferedReader input = null;
		try {
			input = new BufferedReader(new FileReader(path), 10);
			long value = Long.parseLong(input.readLine());
			// Above 2^31 the value is read as a negative 32-bit one: 4294966296 gives (4294967296
			// - 4294966296) / 10 = 100, while 500 gives -50.
			if (value > 2147483648l)
				at_mA_receiver.batteryCurrent = (int) ((4294967296l-value) / 10);
			else at_mA_receiver.batteryCurrent = - (int) (value / 10);	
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
