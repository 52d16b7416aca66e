/*
 * Reads an integer from the inherited path, divides it by 10 and stores it as battery current,
 * negated while unplugged and kept as read while plugged in.
 */
package ccc71.at.receivers.phone.mA_readers;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class at_reader_reverse_ma_10 extends MeterReader {
	public at_reader_reverse_ma_10(String line){
		super(line);
	}
	
	@Override
	public final void read() throws IOException {
		BufferedReader input = null;
		try {
			input = new BufferedReader(new FileReader(path), 10);
			if (at_battery_receiver.plugType == 0){ // Unplugged
				// Negation applies before the integer division, so 1234 gives -123 unplugged and
				// 123 plugged; each branch reads the line only once.
				at_mA_receiver.batteryCurrent = - Integer.parseInt(input.readLine()) / 10;	
			}
			else at_mA_receiver.batteryCurrent = Integer.parseInt(input.readLine()) / 10;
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
