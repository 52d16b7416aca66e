package app.core;

/**
 * A parameter set of matrix keys. encodingMode 1 writes only the seed of a key, any other mode
 * writes the expanded key.
 */
public final class MatrixKeyParams {
    public final int encodingMode;

    public MatrixKeyParams(int encodingMode) {
        this.encodingMode = encodingMode;
    }
}
