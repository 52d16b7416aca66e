/*
 * Holds a byte array over a ByteSource-backed base, passing it through ArrayUtils.copyOf when
 * storing and again in getEncoded.
 */
package app.core;

public final class SignedBytes extends BytesBase {
    public final byte[] data;

    public SignedBytes(ByteSource source, byte[] input) { 
        super(source);
        this.data = ArrayUtils.copyOf(input);
    }

    public final byte[] getEncoded() {
        return ArrayUtils.copyOf(data);
    }
}
