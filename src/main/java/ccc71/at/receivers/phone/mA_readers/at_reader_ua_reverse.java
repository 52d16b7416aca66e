package ccc71.at.receivers.phone.mA_readers;

import app.core.MeterReader;

import ccc71.at.receivers.phone.at_mA_receiver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

@SuppressWarnings("ALL")
public class at_reader_ua_reverse extends MeterReader {
    /**
     * Default constructor
     *
     * @param filePath the path to read the current from
     */
    public at_reader_ua_reverse(String filePath) {
        super(filePath);
    }

    /**
     * The sign is flipped inside read itself.
     */
    @Override
    public final boolean isReversed() {
        // we handle the sign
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
            String line = br.readLine();
            // Unary minus applies before the division: -(1500)/1000 = -1. Values between -999 and
            // 999 read as 0.
            at_mA_receiver.batteryCurrent = -Integer.parseInt(line)/1000;
        }
    	finally {
            if (br != null) br.close();
        }
    }

}
