package app.core;

/**
 * A parameter set of octet keys. It is looked up in AlgorithmTables to find the algorithm id a
 * key of this set is written under.
 */
public final class OctetKeyParams {
}
