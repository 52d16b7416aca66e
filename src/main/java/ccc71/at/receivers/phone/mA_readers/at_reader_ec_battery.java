/*
 * Scans the text file at the inherited path for the first line starting with "current = " and
 * stores its number as battery current, turning large values back into negatives; the reading is
 * neither relative nor direct.
 */
package ccc71.at.receivers.phone.mA_readers;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class at_reader_ec_battery extends MeterReader {
	public at_reader_ec_battery(String line){
		super(line);
	}
	
	@Override
	public final void read() throws IOException {
		BufferedReader input = null;
		try {
			input = new BufferedReader(new FileReader(path), 10);
			String line;
			while ((line = input.readLine()) != null) {
				if (line.startsWith("current = ")) {
					// The prefix is 10 characters long; for example, "current = 65436" gives
					// 65436, which the check below turns into -100.
					at_mA_receiver.batteryCurrent = Integer.parseInt(line.substring(10));
					// values above 62000 are negative 16-bit readings
					if (at_mA_receiver.batteryCurrent > 62000)
						at_mA_receiver.batteryCurrent -= 65536;
					break;
				}
			}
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
