/*
 * Turns the value read from the inherited path into battery current with a scale that depends on
 * plug and screen state: negated while unplugged, positive while plugged in.
 */
package ccc71.at.receivers.phone.mA_readers;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import lib3c.service.screen.lib3c_screen_receiver;

public class at_reader_reverse_elite extends MeterReader {
	public at_reader_reverse_elite(String line){
		super(line);
	}

	@Override
	public final void read() throws IOException {
		BufferedReader input = null;
		try {
			input = new BufferedReader(new FileReader(path), 10);
			long value = Long.parseLong(input.readLine());
			if (at_battery_receiver.plugType == 0){
				// For example, 3000 gives -300 unplugged with the screen on and -10 with the
				// screen off, using divisors 10 and 300; plugged in, the divisor 9 gives 333.
				if (lib3c_screen_receiver.screenOn)
					at_mA_receiver.batteryCurrent = - (int) (value / 10);
				else at_mA_receiver.batteryCurrent = - (int) (value / 300);
			}
			else at_mA_receiver.batteryCurrent = (int) (value / 9);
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
