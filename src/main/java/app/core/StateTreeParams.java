package app.core;

/**
 * The parameters of a stateful tree key: the tree height and the digest of the tree.
 */
public final class StateTreeParams {
    public final int height;
    public final AlgorithmSpec treeDigest;

    public StateTreeParams(int height, AlgorithmSpec treeDigest) {
        this.height = height;
        this.treeDigest = treeDigest;
    }
}
