/*
 * Both methods use plain concatenation. For example, prefixNumber(7, "id") gives "id7".
 */
package app.core;

/**
 * Joins texts and numbers.
 */
public final class TextJoiner {
    public static String concat(String first, String second) {
        return first + second;
    }

    public static String prefixNumber(int value, String prefix) {
        return prefix + value;
    }
}
