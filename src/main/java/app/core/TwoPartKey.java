package app.core;

/**
 * A private key stored as two parts under a TwoPartKeyParams set; its encoding is the first part followed
 * by the second.
 */
public final class TwoPartKey extends BytesBase {
    public final byte[] firstPart;
    public final byte[] secondPart;

    public TwoPartKey(TwoPartKeyParams params, byte[] firstPart, byte[] secondPart) {
        super(params, true);
        this.firstPart = KeyArrays.cloneBytes(firstPart);
        this.secondPart = KeyArrays.cloneBytes(secondPart);
    }
}
