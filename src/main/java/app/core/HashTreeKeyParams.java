package app.core;

/**
 * The parameters written with a hash-tree key: the digest of its tree.
 */
public final class HashTreeKeyParams {
    public final AlgorithmSpec treeDigest;

    public HashTreeKeyParams(AlgorithmSpec treeDigest) {
        this.treeDigest = treeDigest;
    }
}
