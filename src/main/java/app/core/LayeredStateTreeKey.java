package app.core;

/**
 * A layered stateful tree private key: the shape of its trees, the name of its digest, its
 * private and public parts, and its full encoding, which also carries the signing state.
 */
public final class LayeredStateTreeKey extends BytesBase {
    public final LayeredTreeSettings treeParams;
    public final String treeDigest;
    public final byte[] privateBytes;
    public final byte[] publicBytes;
    private final byte[] encoded;

    public LayeredStateTreeKey(LayeredTreeSettings treeParams, String treeDigest, byte[] privateBytes, byte[] publicBytes, byte[] encoded) {
        super(treeParams, true);
        this.treeParams = treeParams;
        this.treeDigest = treeDigest;
        this.privateBytes = KeyArrays.cloneBytes(privateBytes);
        this.publicBytes = KeyArrays.cloneBytes(publicBytes);
        this.encoded = KeyArrays.cloneBytes(encoded);
    }

    public byte[] encode() {
        return KeyArrays.cloneBytes(encoded);
    }
}
