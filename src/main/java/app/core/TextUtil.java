package app.core;

/**
 * Text made of a prefix and a number, or of several parts.
 */
public final class TextUtil {
    public static String withNumber(int number, String prefix) {
        return prefix + number;
    }

    /** A builder holding the parts one after the other, for more to be appended. */
    public static StringBuilder concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb;
    }
}
