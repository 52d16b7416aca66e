/*
 * Reads main battery current from the inherited path divided by 1000, and the pad's current,
 * undivided, from a fixed file only when a pad is attached, else 0; an I/O failure on either file
 * is logged and sets that current to 0.
 */
package ccc71.at.receivers.phone.mA_readers;

import android.util.Log;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class at_reader_padfone extends MeterReader {
	public at_reader_padfone(String line){
		super(line);
	}

	@Override
	public final void read() throws IOException {
		BufferedReader input = null;
		try {
			input = new BufferedReader(new FileReader(path), 10);
			at_mA_receiver.batteryCurrent = Integer.parseInt(input.readLine())/1000;
		} catch (IOException ee) {
			Log.w("3c.app.bm", "failed to read battery mA", ee);
			at_mA_receiver.batteryCurrent = 0;
		} finally {
			if (input != null) {
				input.close();
			}
		}				
		if (at_battery_receiver.hasPad){
			try {
				// If this open fails, finally re-closes the first reader, which has no effect.
				input = new BufferedReader(new FileReader("/sys/class/power_supply/pad_bat/current_now"), 10);
				at_mA_receiver.padCurrent = Integer.parseInt(input.readLine());
			} catch (IOException ee) {
				Log.w("3c.app.bm", "failed to read battery 2 mA", ee);
				at_mA_receiver.padCurrent = 0;
			} finally {
				if (input != null) {
					input.close();
				}
			}
		}
		else at_mA_receiver.padCurrent = 0;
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
