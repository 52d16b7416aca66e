package app.core;

public class AlgorithmId {
}
