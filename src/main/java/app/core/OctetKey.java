package app.core;

/**
 * A private key made of one array of key data under a OctetKeyParams set.
 */
public final class OctetKey extends BytesBase {
    public final byte[] keyData;

    public OctetKey(OctetKeyParams params, byte[] keyData) {
        super(params, true);
        this.keyData = KeyArrays.cloneBytes(keyData);
    }
}
