package app.core;

/**
 * Joins a text and a number.
 */
public final class StringJoin {
    public static String withPrefix(int value, String prefix) {
        return prefix + value;
    }
}
