/*
 * Extends the estimated reader with a second, detachable battery: after the inherited reading, it
 * reads that battery's capacity, the base's AC state and the base's current into static fields of
 * at_battery_receiver and at_mA_receiver. Each of the three file reads is guarded on its own, so a
 * failure logs a warning and leaves that one value at its previous reading. The file at path
 * decides whether the base battery counts as present.
 */
package ccc71.at.receivers.phone.mA_readers;

import android.util.Log;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class at_reader_slatebook  extends at_reader_estimated {

	public at_reader_slatebook(String name) {
		super(name);
	}

	@Override
	public final void read() throws IOException {
		// The inherited reading runs first; the code below only writes padLevel, hasPadBattery,
		// plugType and padCurrent.
		super.read();
		File battery2_capacity = new File("/sys/class/power_supply/battery-base/capacity"); //$NON-NLS-1$
		// When the capacity file is absent, padLevel keeps its previous value.
		if (battery2_capacity.exists()) { 
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(battery2_capacity), 10); 
				String line = reader.readLine();
				// An empty file gives a null line and parseInt throws, so the catch logs and
				// padLevel stays unchanged.
				at_battery_receiver.padLevel = Integer.parseInt(line);
			} 
			catch (Exception e) {
				Log.w("3c.app.bm", "Failed to read battery 2 percent"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			finally {
				// An IOException from close is not caught here and leaves read() through its
				// throws clause.
				if (reader != null) reader.close(); 
			}
		}
		// The existence of this file alone sets hasPadBattery, even if reading it fails below.
		File battery2_current = new File(path);
		if (battery2_current.exists()) { 
			at_battery_receiver.hasPadBattery = true;
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader("/sys/class/power_supply/ac-base/online"), 10); //$NON-NLS-1$
				String line = reader.readLine();
				// Any content other than exactly "0" counts as plugged (plugType 1); an empty file
				// throws NullPointerException here, which the catch handles, leaving plugType
				// unchanged.
				if (line.equals("0")) { //$NON-NLS-1$
					at_battery_receiver.plugType = 0;
				} else {
					at_battery_receiver.plugType = 1;
				}
			} catch (Exception e) {
				Log.w("3c.app.bm", "Failed to read AC state"); //$NON-NLS-1$ //$NON-NLS-2$
			} finally {
				if (reader != null) reader.close();
			}
			// Reset so the finally below cannot close the AC reader a second time if opening the
			// current file fails.
			reader = null;
			try {
				reader = new BufferedReader(new FileReader(battery2_current), 10); 
				String line = reader.readLine();
				// Integer division truncates toward zero, e.g. 1250000 becomes 1250 and -999
				// becomes 0.
				at_mA_receiver.padCurrent = Integer.parseInt(line) / 1000;
			} 
			catch (Exception e) {
				Log.w("3c.app.bm", "Failed to read battery 2 consumption"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			finally {
				if (reader != null) reader.close(); 
			}
		}
		else {
			// Clearing both fields keeps a detached base from leaving its last current in place.
			at_battery_receiver.hasPadBattery = false;
			at_mA_receiver.padCurrent = 0;
		}
	}
}
