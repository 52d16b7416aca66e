/*
 * Reads a current value from the inherited path and stores it as battery current, making positive
 * values negative while unplugged and shrinking large negatives while the screen is off.
 */
package ccc71.at.receivers.phone.mA_readers;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import lib3c.service.screen.lib3c_screen_receiver;

public class at_reader_mp99 extends MeterReader {
	public at_reader_mp99(String line){
		super(line);
	}
	
	@Override
	public final void read() throws IOException {
		BufferedReader input = null;
		try {
			input = new BufferedReader(new FileReader(path), 10);
			int val = Integer.parseInt(input.readLine());
			// For example, 450 unplugged becomes -450, and with the screen off -450 / 100 gives -4
			// by integer division; plugged in, the value is stored as read.
			if (at_battery_receiver.plugType == 0 && val > 0) // Unplugged
				at_mA_receiver.batteryCurrent = -val;
			else
				at_mA_receiver.batteryCurrent = val;
			// with the screen off, readings below -100 are scaled down by 100
			if (! lib3c_screen_receiver.screenOn)
				if (at_mA_receiver.batteryCurrent < -100) 
					at_mA_receiver.batteryCurrent /= 100;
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
