/*
 * Both methods join their parts in the given order using Java's string conversion, so a null part
 * shows as "null".
 */
package app.core;

/**
 * Appends texts and numbers.
 */
public final class TextAppender {
    public static String surroundNumber(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static void appendAll(StringBuilder builder, String a, Object b, String c, Object d) {
        builder.append(a).append(b).append(c).append(d);
    }
}
