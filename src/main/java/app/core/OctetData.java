package app.core;

/**
 * An octet string: the bytes of data from offset on.
 */
public final class OctetData {
    public final byte[] octets;

    public OctetData(byte[] data, int offset) {
        this.octets = ArrayUtils.copyRange(data, offset, data.length);
    }
}
