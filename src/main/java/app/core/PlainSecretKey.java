package app.core;

/**
 * A private key that is nothing but its secret bytes; it has no parameter set.
 */
public final class PlainSecretKey extends BytesBase {
    public final byte[] secretData;

    public PlainSecretKey(byte[] secretData) {
        super(null, true);
        this.secretData = KeyArrays.cloneBytes(secretData);
    }
}
