package app.core;

/**
 * An algorithm as written in a key info: its id and, where the algorithm has them, its
 * parameters.
 */
public final class AlgorithmSpec {
    public final AlgorithmId algorithm;
    public final Object parameters;

    public AlgorithmSpec(AlgorithmId algorithm) {
        this(algorithm, null);
    }

    public AlgorithmSpec(AlgorithmId algorithm, Object parameters) {
        this.algorithm = algorithm;
        this.parameters = parameters;
    }
}
