package app.core;

/**
 * A private key made of one array of key data under a CompactKeyParams set.
 */
public final class CompactKey extends BytesBase {
    public final byte[] keyData;

    public CompactKey(CompactKeyParams params, byte[] keyData) {
        super(params, true);
        this.keyData = KeyArrays.cloneBytes(keyData);
    }
}
