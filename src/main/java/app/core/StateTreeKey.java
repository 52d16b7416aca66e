package app.core;

/**
 * A stateful tree private key: its tree parameters, the name of its digest, its private and
 * public parts, and its full encoding, which also carries the signing state.
 */
public final class StateTreeKey extends BytesBase {
    public final StateTreeParams treeParams;
    public final String treeDigest;
    public final byte[] privateBytes;
    public final byte[] publicBytes;
    private final byte[] encoded;

    public StateTreeKey(StateTreeParams treeParams, String treeDigest, byte[] privateBytes, byte[] publicBytes, byte[] encoded) {
        super(treeParams, true);
        this.treeParams = treeParams;
        this.treeDigest = treeDigest;
        this.privateBytes = KeyArrays.cloneBytes(privateBytes);
        this.publicBytes = KeyArrays.cloneBytes(publicBytes);
        this.encoded = KeyArrays.cloneBytes(encoded);
    }

    public byte[] getEncoded() {
        return KeyArrays.cloneBytes(encoded);
    }
}
