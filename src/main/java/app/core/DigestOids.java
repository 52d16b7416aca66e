package app.core;

/**
 * Object identifiers of the digests a signature names (NIST hash algorithm arc 2.16.840.1.101.3.4.2).
 */
public final class DigestOids {
    public static final AlgorithmId sha256 = new AlgorithmId("2.16.840.1.101.3.4.2.1");
    public static final AlgorithmId sha512 = new AlgorithmId("2.16.840.1.101.3.4.2.3");
    public static final AlgorithmId shake128 = new AlgorithmId("2.16.840.1.101.3.4.2.11");
    public static final AlgorithmId shake256 = new AlgorithmId("2.16.840.1.101.3.4.2.12");
    /** SHAKE256 with a chosen output length (id-shake256-len). */
    public static final AlgorithmId EXTENDED = new AlgorithmId("2.16.840.1.101.3.4.2.18");
}
