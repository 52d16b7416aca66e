package app.core;

/**
 * The private key info of a key: the algorithm it is for and the private key itself (raw bytes,
 * octets, a sequence or the key's own data object).
 */
public final class KeyInfo {
    public final AlgorithmSpec algorithm;
    public final Object privateKey;

    public KeyInfo(AlgorithmSpec algorithm, Object privateKey) {
        this.algorithm = algorithm;
        this.privateKey = privateKey;
    }
}
