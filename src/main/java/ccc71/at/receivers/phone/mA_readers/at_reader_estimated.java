package ccc71.at.receivers.phone.mA_readers;

import app.core.FormatPatterns;
import app.core.MeterReader;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.IOException;

/**
 * Derives mA from battery level changes over time. lastTime and lastLevel are static, so all
 * instances and subclasses share one baseline.
 */
public class at_reader_estimated extends MeterReader {
	/** Last estimation time */
	public static long lastTime = 0l;
	/** Last estimation battery level */
	public static int lastLevel = 0;


	public at_reader_estimated(String line){
		super(line);
	}

	/** The values are worked out from the level, not measured. */
	@Override
	public boolean isEstimated(){
		return true;
	}

	@Override
	public boolean isRelative(){
		return !(this instanceof at_reader_slatebook);
	}
	
	@Override
	public boolean isDirect(){
		return !(this instanceof at_reader_charger_mA);
	}

	@Override
	public void read() throws IOException {
		// still initializing previous or old estimated values
		if (lastTime == 0l){
			// The first call only records the baseline and leaves mA untouched.
			lastTime = FormatPatterns.now();
			lastLevel = at_battery_receiver.level;
			return;
		}
		// Learn again every minute
		final long time = FormatPatterns.now() - lastTime;
		// The baseline moves only when the level changes, so time keeps growing while the level is
		// flat.
		if (time < 60000) {
			return;
		}

		if (lastLevel != at_battery_receiver.level){
			// Example: level up 1, capacity 3000, time 120000 gives 1 * 36000 * 3000 / 120000 =
			// 900.
			at_mA_receiver.batteryCurrent = (int) ((at_battery_receiver.level - lastLevel) * 36000.0 * at_battery_receiver.capacity / time);
			if (at_battery_receiver.plugType == 0 && at_mA_receiver.batteryCurrent > 0) // Unplugged
				at_mA_receiver.batteryCurrent = 0;
			lastTime = FormatPatterns.now(); // new ratio
			lastLevel = at_battery_receiver.level;
			return;
		}

		// no battery level change, verify if mA is not too small
		if (at_battery_receiver.plugType == 0) { // Unplugged
			// Example: capacity 3000, time 600000 gives -180, so -500 becomes -180 and -100 stays.
			int estimated = (int) (-36000 * at_battery_receiver.capacity / time);
			if (estimated > at_mA_receiver.batteryCurrent){
				at_mA_receiver.batteryCurrent = estimated;
			}
			// Pause power-off curve, make sure the value is negative
			if (at_mA_receiver.batteryCurrent >= 0)
				at_mA_receiver.batteryCurrent = -2;
		}
		else {
			// Sync the power curve, in case battery level is unchanged
			int estimated = (int) (((at_battery_receiver.level==100)?3600:36000) * at_battery_receiver.capacity / time);
			// Caps mA from above; at level 100 the bound is ten times smaller.
			if (estimated < at_mA_receiver.batteryCurrent){
				at_mA_receiver.batteryCurrent = estimated;
			}
		}
	}
	
}
