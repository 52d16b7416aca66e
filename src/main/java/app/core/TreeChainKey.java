package app.core;

/**
 * The private key of a chain of signature trees: the number of levels and the key of the top
 * tree.
 */
public final class TreeChainKey extends BytesBase {
    public final int levels;
    public final SingleTreeKey rootKey;

    public TreeChainKey(int levels, SingleTreeKey rootKey) {
        super(null, true);
        this.levels = levels;
        this.rootKey = rootKey;
    }
}
