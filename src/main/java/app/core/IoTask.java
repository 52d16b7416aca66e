package app.core;

/**
 * Work run later that may fail with a checked exception (an I/O error, or one thrown by the
 * callback it delivers to).
 */
public interface IoTask {
    void run() throws Exception;
}
