package app.core;

/**
 * Null checks of the compiled Kotlin code.
 */
public final class NullChecks {
    public static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
