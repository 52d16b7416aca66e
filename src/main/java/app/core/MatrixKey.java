package app.core;

/**
 * A matrix private key under a MatrixKeyParams set: its seed, and the expanded key made of a
 * header and five vectors.
 */
public final class MatrixKey extends BytesBase {
    public final byte[] seed;
    public final byte[] header;
    public final byte[] firstVector;
    public final byte[] secondVector;
    public final byte[] thirdVector;
    public final byte[] fourthVector;
    public final byte[] fifthVector;

    public MatrixKey(MatrixKeyParams params, byte[] seed, byte[] header, byte[] firstVector, byte[] secondVector,
            byte[] thirdVector, byte[] fourthVector, byte[] fifthVector) {
        super(params, true);
        this.seed = seed;
        this.header = header;
        this.firstVector = firstVector;
        this.secondVector = secondVector;
        this.thirdVector = thirdVector;
        this.fourthVector = fourthVector;
        this.fifthVector = fifthVector;
    }
}
