/*
 * Stores the negated readCurrent divided by 1000 in batteryCurrent, so 450000 gives -450. Unlike
 * the other shown readers of this base, it does not call updateMa, so ratio is never applied.
 */
package ccc71.at.receivers.phone.mA_readers;

import ccc71.at.receivers.phone.at_mA_receiver;

public class at_reader_android_property_reverse extends at_reader_android_property_super_fast {
    public at_reader_android_property_reverse(int counter, String path) {
        super(counter, path);
    }

    public at_reader_android_property_reverse(String path) {
        super(path);
    }

    @Override
    public final void read() {
        at_mA_receiver.batteryCurrent = -readCurrent() / 1000;
    }
}
