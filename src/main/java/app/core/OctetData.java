package app.core;

import java.util.Arrays;

/**
 * An octet string: the bytes of data from offset on.
 */
public final class OctetData {
    public final byte[] octets;

    public OctetData(byte[] data, int offset) {
        this.octets = Arrays.copyOfRange(data, offset, data.length);
    }
}
