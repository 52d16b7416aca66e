package app.core;

/**
 * The digest a parameter set uses: its algorithm and its output size in bytes.
 */
public final class DigestParams {
    public final AlgorithmId digestOid;
    public final int digestSize;

    public DigestParams(AlgorithmId digestOid, int digestSize) {
        this.digestOid = digestOid;
        this.digestSize = digestSize;
    }
}
