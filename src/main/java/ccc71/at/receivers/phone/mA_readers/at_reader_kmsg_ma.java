/*
 * Parses kernel-log battery current exactly like its parent, but always runs the dmesg command
 * through a RootShell instead of trying the other runner first.
 */
package ccc71.at.receivers.phone.mA_readers;

import android.util.Log;

import app.core.RootShell;

import ccc71.at.receivers.phone.at_mA_receiver;

import java.util.ArrayList;

public class at_reader_kmsg_ma extends at_reader_kmsg {
	public at_reader_kmsg_ma(String line) {
		super(line);

		// Repeats the parent constructor's split, so the markers end up the same.
		int pos = line.indexOf("x");
		if (pos != -1) {
			startMarker = line.substring(0, pos);
			endMarker = line.substring(pos + 1);
		}
	}

	@Override
	public final void read() {
		// parse dmesg output to find the current
		prepareCommand();
		RootShell sh = new RootShell(command, true);
		sh.execute(15000);
		ArrayList<String> outlines = sh.getOutput();

		int i, n = outlines.size();
		// The number sits between startMarker and the last endMarker on the first matching line.
		for (i = 0; i < n; i++) {
			String line = outlines.get(i);
			int pos = line.indexOf(startMarker);
			if (pos != -1) {
				int pos2 = line.lastIndexOf(endMarker);
				if (pos2 != -1) {
					String current = line.substring(
							pos + startMarker.length(), pos2);
					try {
						at_mA_receiver.batteryCurrent = Integer.parseInt(current);
					} catch (Exception ex) {
						Log.e("3c.app.bm", "Failed to read mA from kmsg", ex);
					}
					break;
				}
				break;
			}
		}

	}

}
