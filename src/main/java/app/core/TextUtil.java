package app.core;

/**
 * Text made of a prefix and a number.
 */
public final class TextUtil {
    public static String withNumber(int number, String prefix) {
        return prefix + number;
    }
}
