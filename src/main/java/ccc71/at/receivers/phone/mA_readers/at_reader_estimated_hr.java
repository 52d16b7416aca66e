package ccc71.at.receivers.phone.mA_readers;

import app.core.FormatPatterns;
import app.core.MeterReader;
import app.core.FileUtil;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

/**
 * Like at_reader_estimated, but the level comes from sourcePath, and its baseline statics are
 * separate from that class.
 */
public class at_reader_estimated_hr extends MeterReader {
	/** Last estimation time */
	public static long lastTime = 0l;
	/** Last estimation battery level */
	public static int lastLevel = 0;
	/** File holding the high resolution battery level */
	public final String sourcePath;

	
	public at_reader_estimated_hr(String line){
		super(line);
		this.sourcePath = line;
	}
	
	@Override
	public final boolean isRelative(){
		return true;
	}

	@Override
	public final boolean isDirect(){
		return true;
	}

	@Override
	public final void read() {
		int realLevel = FileUtil.readInt(sourcePath);
		
		// still initializing previous or old estimated values
		if (lastTime == 0l){
			lastTime = FormatPatterns.now();
			lastLevel = realLevel;
			return;
		}
		final long time = FormatPatterns.now() - lastTime;
		// The first call only records the baseline; later calls wait until time reaches 600.
		if (time < 600) {
			return;
		}

		if (lastLevel != realLevel){
			// Example: level up 10, capacity 3000, time 6000 gives 10 * 360 * 3000 / 6000 = 1800.
			at_mA_receiver.batteryCurrent = (int) ((realLevel - lastLevel) * 360.0 * at_battery_receiver.capacity / time);
			if (at_battery_receiver.plugType == 0 && at_mA_receiver.batteryCurrent > 0) // Unplugged
				at_mA_receiver.batteryCurrent = 0;
			lastTime = FormatPatterns.now(); // new ratio
			lastLevel = realLevel;
			return;
		}

		// no battery level change, verify if mA is not too small
		if (at_battery_receiver.plugType == 0) { // Unplugged
			// Example: capacity 3000, time 6000 gives -180 as the lower limit for mA.
			int estimated = (int) (-360 * at_battery_receiver.capacity / time);
			if (estimated > at_mA_receiver.batteryCurrent){
				at_mA_receiver.batteryCurrent = estimated;
			}
			// Pause power-off curve, make sure the value is negative
			if (at_mA_receiver.batteryCurrent >= 0)
				at_mA_receiver.batteryCurrent = -2;
		}
		else {
			// Sync the power curve, in case battery level is unchanged
			int estimated = (int) (((realLevel==100)?3600:360) * at_battery_receiver.capacity / time);
			// Caps mA from above; the factor is 3600 at level 100 and 360 otherwise.
			if (estimated < at_mA_receiver.batteryCurrent){
				at_mA_receiver.batteryCurrent = estimated;
			}
		}
	}
}
