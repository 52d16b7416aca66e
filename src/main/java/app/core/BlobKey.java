package app.core;

/**
 * A private key made of one array of key data under a BlobKeyParams set.
 */
public final class BlobKey extends BytesBase {
    public final byte[] keyData;

    public BlobKey(BlobKeyParams params, byte[] keyData) {
        super(params, true);
        this.keyData = KeyArrays.cloneBytes(keyData);
    }
}
