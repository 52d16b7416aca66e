package app.core;

/**
 * A private key made of one array of key data under a RawKeyParams set.
 */
public final class RawKey extends BytesBase {
    public final byte[] keyData;

    public RawKey(RawKeyParams params, byte[] keyData) {
        super(params, true);
        this.keyData = KeyArrays.cloneBytes(keyData);
    }
}
