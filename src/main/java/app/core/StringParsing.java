package app.core;

/**
 * Parsing of numbers that gives null instead of an error.
 */
public final class StringParsing {
    public static Long toLongOrNull(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
