/*
 * Converts the value read from the inherited path into battery current by dividing it by 5,
 * keeping its sign while unplugged and negating it while plugged in.
 */
package ccc71.at.receivers.phone.mA_readers;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import lib3c.service.screen.lib3c_screen_receiver;

public class at_reader_reverse_d6 extends MeterReader {
	public at_reader_reverse_d6(String line){
		super(line);
	}

	@Override
	public final void read() throws IOException {
		BufferedReader input = null;
		try {
			input = new BufferedReader(new FileReader(path), 10);
			// The value is parsed as a long and divided before the cast to int.
			long value = Long.parseLong(input.readLine());
			if (at_battery_receiver.plugType == 0){
				// Both screen branches compute the same value; for example, 1000 gives 200
				// unplugged and -200 plugged.
				if (lib3c_screen_receiver.screenOn)
					at_mA_receiver.batteryCurrent = (int) (value / 5);
				else at_mA_receiver.batteryCurrent = (int) (value / 5);
			}
			else at_mA_receiver.batteryCurrent = - (int) (value / 5);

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
