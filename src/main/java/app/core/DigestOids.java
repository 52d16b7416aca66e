package app.core;

// SKELETON
public class DigestOids {
    public static AlgorithmId sha256;
    public static AlgorithmId sha512;
    public static AlgorithmId shake128;
    public static AlgorithmId shake256;
}
