package app.core;

/**
 * Raises an illegal state.
 */
public final class ErrorUtil {
    public static void raise(String message) {
        throw new IllegalStateException(message);
    }
}
