package app.core;

/**
 * Algorithm ids of the post-quantum private keys that are written with structured parameters.
 */
public final class KeyAlgorithmIds {
    public static final AlgorithmId HASH_TREE = new AlgorithmId("1.3.6.1.4.1.22554.2.1");
    public static final AlgorithmId STATE_TREE = new AlgorithmId("1.3.6.1.4.1.22554.2.2");
    public static final AlgorithmId LAYERED_STATE_TREE = new AlgorithmId("1.3.6.1.4.1.22554.2.3");
    public static final AlgorithmId PLAIN_SECRET = new AlgorithmId("1.3.6.1.4.1.22554.3.1");
}
