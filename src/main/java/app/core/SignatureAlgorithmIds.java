package app.core;

/**
 * Algorithm ids of the tree signature keys.
 */
public final class SignatureAlgorithmIds {
    public static final AlgorithmId TREE_SIGNATURE = new AlgorithmId("1.2.840.113549.1.9.16.3.17");
}
