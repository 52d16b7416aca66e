package app.core;

/**
 * Fails with the exception the condition calls for.
 */
public final class Checks {
    public static void failArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void failState(String message) {
        throw new IllegalStateException(message);
    }
}
