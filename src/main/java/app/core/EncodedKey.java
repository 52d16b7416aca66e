package app.core;

/**
 * A private key under an EncodedKeyParams set that is kept in its encoded form.
 */
public final class EncodedKey extends BytesBase {
    private final byte[] encoded;

    public EncodedKey(EncodedKeyParams params, byte[] encoded) {
        super(params, true);
        this.encoded = KeyArrays.cloneBytes(encoded);
    }

    public byte[] getEncoded() {
        return KeyArrays.cloneBytes(encoded);
    }
}
