package app.core;

/**
 * The parameters of a layered stateful tree key: the total height, the number of layers and the
 * digest of the trees.
 */
public final class LayeredStateTreeParams {
    public final int height;
    public final int layers;
    public final AlgorithmSpec treeDigest;

    public LayeredStateTreeParams(int height, int layers, AlgorithmSpec treeDigest) {
        this.height = height;
        this.layers = layers;
        this.treeDigest = treeDigest;
    }
}
