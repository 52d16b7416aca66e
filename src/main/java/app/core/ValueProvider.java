package app.core;

/**
 * Computes a value; may fail.
 */
public interface ValueProvider {
    Object call() throws Exception;
}
