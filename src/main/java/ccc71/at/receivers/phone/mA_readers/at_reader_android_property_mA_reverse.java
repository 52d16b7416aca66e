/*
 * Stores the negated readCurrent, with no division by 1000, then calls updateMa. A raw 300 becomes
 * -300, which is not positive, so updateMa does not scale it.
 */
package ccc71.at.receivers.phone.mA_readers;

import ccc71.at.receivers.phone.at_mA_receiver;

public class at_reader_android_property_mA_reverse extends at_reader_android_property_super_fast {
    public at_reader_android_property_mA_reverse(int counter, String path) {
        super(counter, path);
    }

    public at_reader_android_property_mA_reverse(String path) {
        super(path);
    }

    @Override
    public final void read() {
        at_mA_receiver.batteryCurrent = -readCurrent();
        updateMa();
    }
}
