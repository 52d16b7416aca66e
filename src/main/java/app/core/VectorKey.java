package app.core;

/**
 * A private key made of one array of key data under a VectorKeyParams set.
 */
public final class VectorKey extends BytesBase {
    public final byte[] keyData;

    public VectorKey(VectorKeyParams params, byte[] keyData) {
        super(params, true);
        this.keyData = KeyArrays.cloneBytes(keyData);
    }
}
