package app.core;

/**
 * A private key made of one array of key data under a HeaderedKeyParams set.
 */
public final class HeaderedKey extends BytesBase {
    public final byte[] keyData;

    public HeaderedKey(HeaderedKeyParams params, byte[] keyData) {
        super(params, true);
        this.keyData = KeyArrays.cloneBytes(keyData);
    }
}
