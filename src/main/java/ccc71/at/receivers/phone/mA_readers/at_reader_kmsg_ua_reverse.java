/*
 * Parses kernel-log battery current through a RootShell, searching for endMarker forward from just
 * after startMarker, and converts the value by negating it and dividing by 1000.
 */
package ccc71.at.receivers.phone.mA_readers;

import android.util.Log;

import app.core.RootShell;

import ccc71.at.receivers.phone.at_mA_receiver;

import java.util.ArrayList;

public class at_reader_kmsg_ua_reverse extends at_reader_kmsg {

	public at_reader_kmsg_ua_reverse(String line) {
		super(line);
		
		int pos = line.indexOf("x");
		// A config without "x" is logged and keeps null markers.
		if (pos != -1){
			startMarker = line.substring(0,pos);
			endMarker = line.substring(pos+1);
		}
		else 
			Log.w("3c.app.bm", "Could not find parsing information in "+line);

	}

	@Override
	public final void read() {
		// parse dmesg output to find the current
		prepareCommand();
		RootShell sh = new RootShell(command, true); 
		sh.execute(15000);
		ArrayList<String> outlines = sh.getOutput();
	
		int i, n = outlines.size();
		for (i=0; i<n; i++){
			String line = outlines.get(i);
			int pos = line.indexOf(startMarker);
			if (pos != -1) {
				pos += startMarker.length();
				// Takes the first endMarker after the number, rather than the last one on the
				// line.
				int pos2 = line.indexOf(endMarker, pos);
				
				if (pos2 != -1){
					String current = line.substring(pos, pos2);
					try {
						// For example, 450000 gives -450.
						at_mA_receiver.batteryCurrent = -Integer.parseInt(current)/1000;
					}
					catch (Exception ex){
						Log.e("3c.app.bm", "Failed to read mA from kmsg", ex);
					}
					break;
				}
				break;
			}
		}
	}
	
}
