package app.core;

/**
 * Escapes text for the inside of a JSON string literal; null gives an empty string.
 */
public final class JsonEscaper {
    public static String escape(String value) {
        return value == null ? "" : NumberParser.escapeJson(value);
    }
}
