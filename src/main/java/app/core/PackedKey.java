package app.core;

/**
 * A private key made of one array of key data under a PackedKeyParams set.
 */
public final class PackedKey extends BytesBase {
    public final byte[] keyData;

    public PackedKey(PackedKeyParams params, byte[] keyData) {
        super(params, true);
        this.keyData = KeyArrays.cloneBytes(keyData);
    }
}
