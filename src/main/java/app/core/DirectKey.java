package app.core;

/**
 * A private key made of one array of key data under a DirectKeyParams set.
 */
public final class DirectKey extends BytesBase {
    public final byte[] keyData;

    public DirectKey(DirectKeyParams params, byte[] keyData) {
        super(params, true);
        this.keyData = KeyArrays.cloneBytes(keyData);
    }
}
