package app.core;

/**
 * Algorithm ids under which stateful tree keys are written whole, with their signing state.
 */
public final class ExtendedAlgorithmIds {
    public static final AlgorithmId STATE_TREE = new AlgorithmId("0.4.0.127.0.15.1.1.13.0");
    public static final AlgorithmId LAYERED_STATE_TREE = new AlgorithmId("0.4.0.127.0.15.1.1.14.0");
}
