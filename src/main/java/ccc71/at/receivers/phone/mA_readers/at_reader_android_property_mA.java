/*
 * Stores readCurrent in batteryCurrent without dividing by 1000, then applies updateMa.
 */
package ccc71.at.receivers.phone.mA_readers;

import ccc71.at.receivers.phone.at_mA_receiver;

public class at_reader_android_property_mA extends at_reader_android_property_super_fast {
    public at_reader_android_property_mA(int counter, String path) {
        // counter is not used here: -1 gives initValue -1 and ratio 1, so updateMa leaves readings
        // unchanged and skips calibration.
        super(-1, path);
    }

    public at_reader_android_property_mA(String path) {
        super(path);
    }

    @Override
    public void read() {
        at_mA_receiver.batteryCurrent = readCurrent();
        updateMa();
    }
}
