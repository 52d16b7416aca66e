package app.core;

/**
 * A private key made of one array of key data under a FieldKeyParams set.
 */
public final class FieldKey extends BytesBase {
    public final FieldKeyParams keyParameters;
    public final byte[] keyData;

    public FieldKey(FieldKeyParams keyParameters, byte[] keyData) {
        super(keyParameters, true);
        this.keyParameters = keyParameters;
        this.keyData = KeyArrays.cloneBytes(keyData);
    }
}
