/*
 * Runs the parent's level-based estimate, then overwrites it with measured values: battery and pad
 * current in mA, negated, and battery and pad levels, each parsed from the first line of its own
 * file.
 */
package ccc71.at.receivers.phone.mA_readers;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class at_reader_d6000 extends at_reader_estimated{
	public at_reader_d6000(String line){
		super(line);
	}

	@Override
	public final void read() throws IOException {
		// The estimate sees the level from before this call, since level is only refreshed further
		// down.
		super.read();
		BufferedReader input = null;
		try {
			input = new BufferedReader(new FileReader("/sys/class/power_supply/battery/current_now"), 10);
			// For example, 250000 gives -250.
			at_mA_receiver.batteryCurrent = -Integer.parseInt(input.readLine()) / 1000;
			input.close();
			
			input = new BufferedReader(new FileReader(path), 10);
			at_mA_receiver.padCurrent = -Integer.parseInt(input.readLine()) / 1000;
			input.close();

			input = new BufferedReader(new FileReader("/sys/class/power_supply/battery/capacity"), 10);
			at_battery_receiver.level = Integer.parseInt(input.readLine());
			input.close();
			input = new BufferedReader(new FileReader("/sys/class/power_supply/batteryjsr/capacity"), 10);
			at_battery_receiver.padLevel = Integer.parseInt(input.readLine());
			
		} finally {
			if (input != null) {
				input.close();
			}
		}				
	}
}
