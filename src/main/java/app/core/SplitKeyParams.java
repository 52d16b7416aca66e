package app.core;

/**
 * A parameter set of split keys: keySize is the length of the whole key, both parts together.
 */
public final class SplitKeyParams {
    public final int keySize;

    public SplitKeyParams(int keySize) {
        this.keySize = keySize;
    }
}
