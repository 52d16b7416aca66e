package app.core;

/**
 * Something held while a task runs and given back afterwards.
 */
public interface Releasable {
    void release();
}
