/*
 * Converts a current reading from microamps to milliamps and stores it, with a sign, in
 * at_mA_receiver.batteryCurrent. A plugType of 0 makes the value negative. Otherwise it stays
 * positive unless the "online" file beside the current file reads 0. isReversed and isAutoSign
 * return false because read already sets the sign.
 */
package ccc71.at.receivers.phone.mA_readers;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

@SuppressWarnings("ALL")
public class at_reader_ua_autosign extends MeterReader {
	/**
	 * Built from the current file's directory, so /d/current_now gives /d/online. It is read only
	 * when plugType is nonzero.
	 */
	public final String onlinePath;
	
    /**
     * Default constructor
     *
     * @param filePath the path to read the current from
     */
    public at_reader_ua_autosign(String filePath) {
        super(filePath);
        
        // Save online status path
        this.onlinePath = new File(filePath).getParent() + "/online";
    }

    @Override
    public final boolean isReversed() {
        // we handle correct sign
        return false;
    }

    @Override
    public final boolean isAutoSign() {
        return false;
    }

    @Override
    public final void read() throws IOException {
        BufferedReader br = null;
    	try {
            br = new BufferedReader(new FileReader(this.path), 10);
            // Only the first line counts, and integer division truncates, so 2500000 gives 2500 mA
            // and 999 gives 0. A null or non-numeric line throws from parseInt, and the finally
            // block still closes br.
            String line = br.readLine();
            
            // mA
            int milliAmps = Integer.parseInt(line)/1000;
            
            // Check if we charge or discharge
            if (at_battery_receiver.plugType == 0) {
                at_mA_receiver.batteryCurrent = -milliAmps;
            }
            else {
                // keep positive unless the online file reports discharge
                at_mA_receiver.batteryCurrent = milliAmps;
                BufferedReader onlineReader = null;
                try {
                	onlineReader = new BufferedReader(new FileReader(this.onlinePath), 10);
                	line = onlineReader.readLine();
                	if (Integer.parseInt(line) == 0) {
                		// discharge
                		at_mA_receiver.batteryCurrent = -milliAmps;
                	}
                } 
                finally {
                	// Close file
                	if (onlineReader != null) onlineReader.close();
                }
            } 
        } 
    	finally {
            if (br != null) br.close();
        }
    }

}
