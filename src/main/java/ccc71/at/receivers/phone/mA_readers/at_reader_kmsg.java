/*
 * Gets battery current from the kernel log: the config string is split at its first "x" into start
 * and end markers, prepareCommand builds a dmesg command shared by all instances, and read parses
 * the number between the markers.
 */
package ccc71.at.receivers.phone.mA_readers;

import android.util.Log;

import app.core.MeterReader;
import app.core.RootShell;
import app.core.ScalarHelper;

import ccc71.at.receivers.phone.at_mA_receiver;

import java.util.ArrayList;

import lib3c.lib3c_root;

public class at_reader_kmsg extends MeterReader {
	public String startMarker;
	public String endMarker;
	public static String command;
	private static String commandMarker;

	public at_reader_kmsg(String line){
		super(line);
		
		int pos = line.indexOf("x");
		if (pos != -1){
			startMarker = line.substring(0,pos);
			endMarker = line.substring(pos+1);
		}

	}

	public final void prepareCommand(){
		// command is static and shared by all kmsg readers; it is rebuilt when the caller's
		// startMarker differs from the one it was built with.
		if (command == null || (startMarker == null ? commandMarker != null : !startMarker.equals(commandMarker))){
			commandMarker = startMarker;
			// dmesg -c also clears the log, so a message is read only once; without grep, the loop
			// in read does all the filtering.
			if (ScalarHelper.findBinary("grep") == null)
				command = "dmesg -c";
			else
				command = "dmesg -c | grep " + ScalarHelper.shellEscape(startMarker);
		}
		
	}
	
	@Override
	public void read() {
		// parse dmesg output to find the current
		prepareCommand();
		ArrayList<String> outlines = lib3c_root.runCommand(command);
		// A null result from the first runner falls back to a RootShell.
		if (outlines == null) {
			RootShell sh = new RootShell(command, true);
			sh.execute(15000);
			outlines = sh.getOutput();
		}
	
		int i, n = outlines.size();
		// The first line holding startMarker ends the search even if parsing fails, which leaves
		// batteryCurrent unchanged; for example, config "bat=xmA" turns "bat=-350mA" into -350.
		for (i=0; i<n; i++){
			String line = outlines.get(i);
			int pos = line.indexOf(startMarker);
			if (pos != -1) {
				int pos2 = line.lastIndexOf(endMarker);
				if (pos2 != -1){
					String current = line.substring(pos+startMarker.length(), pos2);
					try {
						at_mA_receiver.batteryCurrent = Integer.parseInt(current);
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

	@Override
	public final boolean isRelative(){
		return false;
	}

	@Override
	public final boolean isDirect(){
		return false;
	}
}
