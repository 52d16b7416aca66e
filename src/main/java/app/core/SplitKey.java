package app.core;

/**
 * A private key stored as two parts under a SplitKeyParams set; its encoding is the first part followed
 * by the second.
 */
public final class SplitKey extends BytesBase {
    public final byte[] firstPart;
    public final byte[] secondPart;

    public SplitKey(SplitKeyParams params, byte[] firstPart, byte[] secondPart) {
        super(params, true);
        this.firstPart = KeyArrays.cloneBytes(firstPart);
        this.secondPart = KeyArrays.cloneBytes(secondPart);
    }
}
