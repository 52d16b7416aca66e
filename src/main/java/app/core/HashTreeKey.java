package app.core;

/**
 * A hash-tree private key: its key data and the name of the digest its tree is built with.
 */
public final class HashTreeKey extends BytesBase {
    public final String treeDigest;
    public final byte[] keyData;

    public HashTreeKey(String treeDigest, byte[] keyData) {
        super(treeDigest, true);
        this.treeDigest = treeDigest;
        this.keyData = KeyArrays.cloneBytes(keyData);
    }
}
