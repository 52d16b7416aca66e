/*
 * Stores readCurrent divided by 1000 in batteryCurrent, so 450000 gives 450, then lets updateMa
 * scale it by the rounded ratio.
 */
package ccc71.at.receivers.phone.mA_readers;

import ccc71.at.receivers.phone.at_mA_receiver;

public class at_reader_android_property extends at_reader_android_property_super_fast {
    public at_reader_android_property(int counter, String path) {
        super(counter, path);
    }

    public at_reader_android_property(String path) {
        super(path);
    }

    @Override
    public final void read() {
        at_mA_receiver.batteryCurrent = readCurrent() / 1000;
        updateMa();
    }
}
