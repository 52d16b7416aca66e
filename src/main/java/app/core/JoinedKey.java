package app.core;

/**
 * A private key stored as two parts under a JoinedKeyParams set; its encoding is the first part followed
 * by the second.
 */
public final class JoinedKey extends BytesBase {
    public final byte[] firstPart;
    public final byte[] secondPart;

    public JoinedKey(JoinedKeyParams params, byte[] firstPart, byte[] secondPart) {
        super(params, true);
        this.firstPart = KeyArrays.cloneBytes(firstPart);
        this.secondPart = KeyArrays.cloneBytes(secondPart);
    }
}
