/*
 * Negates readAveragedCurrent, divides by 1000 and stores the result in batteryCurrent, then
 * applies updateMa.
 */
package ccc71.at.receivers.phone.mA_readers;

import ccc71.at.receivers.phone.at_mA_receiver;

public class at_reader_android_property_reverse_instant extends at_reader_android_property_super_fast {
    public at_reader_android_property_reverse_instant(String path) {
        super(path);
    }

    /**
     * -2 gives ratio 2 with calibration off. Because the value is negated, only a negative raw
     * reading ends up positive and is doubled while plugged in.
     */
    public at_reader_android_property_reverse_instant() {
        super(-2, "Android reverse \u00b5A");
    }

    @Override
    public final void read() {
        at_mA_receiver.batteryCurrent = -readAveragedCurrent() / 1000;
        updateMa();
    }
}
