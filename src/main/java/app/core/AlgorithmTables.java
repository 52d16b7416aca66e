package app.core;

import java.util.HashMap;

/**
 * The algorithm id of each key parameter set, one table per key family, and the lookups of
 * digest algorithms by name.
 */
public final class AlgorithmTables {
    public static final HashMap<Object, AlgorithmId> seedPairIds = new HashMap<>();
    public static final HashMap<Object, AlgorithmId> dualSeedIds = new HashMap<>();
    public static final HashMap<Object, AlgorithmId> rawKeyIds = new HashMap<>();
    public static final HashMap<Object, AlgorithmId> octetKeyIds = new HashMap<>();
    public static final HashMap<Object, AlgorithmId> byteArrayBodyIds = new HashMap<>();
    public static final HashMap<Object, AlgorithmId> packedKeyIds = new HashMap<>();
    public static final HashMap<Object, AlgorithmId> directKeyIds = new HashMap<>();
    public static final HashMap<Object, AlgorithmId> headeredKeyIds = new HashMap<>();
    public static final HashMap<Object, AlgorithmId> encodedKeyIds = new HashMap<>();
    public static final HashMap<Object, AlgorithmId> splitKeyIds = new HashMap<>();
    public static final HashMap<Object, AlgorithmId> compactKeyIds = new HashMap<>();
    public static final HashMap<Object, AlgorithmId> twoPartKeyIds = new HashMap<>();
    public static final HashMap<Object, AlgorithmId> joinedKeyIds = new HashMap<>();
    public static final HashMap<Object, AlgorithmId> blobKeyIds = new HashMap<>();
    public static final HashMap<Object, AlgorithmId> bufferKeyIds = new HashMap<>();
    public static final HashMap<Object, AlgorithmId> matrixKeyIds = new HashMap<>();
    public static final HashMap<Object, AlgorithmId> vectorKeyIds = new HashMap<>();
    public static final HashMap<Object, AlgorithmId> fieldKeyIds = new HashMap<>();

    /**
     * The digest a hash-tree key names, as an algorithm.
     */
    public static AlgorithmSpec treeDigestAlgorithm(String treeDigest) {
        return new AlgorithmSpec(NetworkUtils.getDigestByName(treeDigest));
    }

    /**
     * The digest a stateful tree key names, as an algorithm. An unknown name is reported as an
     * argument error by getDigestByName.
     */
    public static AlgorithmSpec digestAlgorithm(String treeDigest) {
        return new AlgorithmSpec(NetworkUtils.getDigestByName(treeDigest));
    }
}
