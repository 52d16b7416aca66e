/*
 * Returns a value unchanged, throwing NullPointerException when it is null.
 */
package app.core;

/**
 * Argument checks.
 */
public final class ArgChecks {
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }
}
