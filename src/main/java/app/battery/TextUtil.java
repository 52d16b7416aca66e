package app.battery;

/**
 * Builds log text from parts.
 */
public final class TextUtil {
    /** A builder holding the parts one after the other, for more to be appended. */
    public static StringBuilder concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb;
    }
}
