/*
 * Sets batteryCurrent from readAveragedCurrent divided by 1000, then applies updateMa.
 */
package ccc71.at.receivers.phone.mA_readers;

import ccc71.at.receivers.phone.at_mA_receiver;

public class at_reader_android_property_instant extends at_reader_android_property_super_fast {
    public at_reader_android_property_instant(String path) {
        super(path);
    }

    /**
     * Counter -2 gives ratio 2 with calibration off, so positive readings while plugged in are
     * doubled.
     */
    public at_reader_android_property_instant() {
        super(-2, "Android \u00b5A");
    }

    @Override
    public final void read() {
        at_mA_receiver.batteryCurrent = readAveragedCurrent() / 1000;
        updateMa();
    }
}
