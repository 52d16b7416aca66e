package app.core;

/**
 * The private key of one signature tree, kept in its encoded form.
 */
public final class SingleTreeKey extends BytesBase {
    private final byte[] encoded;

    public SingleTreeKey(byte[] encoded) {
        super(null, true);
        this.encoded = KeyArrays.cloneBytes(encoded);
    }

    public byte[] encode() {
        return KeyArrays.cloneBytes(encoded);
    }
}
