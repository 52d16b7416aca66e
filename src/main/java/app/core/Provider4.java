package app.core;

/**
 * Supplies a value on each call of get.
 */
public interface Provider4 {
    Object get();
}
