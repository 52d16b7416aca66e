package app.core;

/**
 * A test on characters, used to find separators.
 */
public interface CharPredicate {
}
