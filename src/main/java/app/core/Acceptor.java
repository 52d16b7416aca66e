package app.core;

/**
 * Takes a value.
 */
public interface Acceptor {
    void accept(Object value);
}
