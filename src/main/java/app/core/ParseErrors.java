package app.core;

/**
 * Throws the IllegalArgumentException of a value that a parser does not accept.
 */
public final class ParseErrors {
    public static void failUnrecognized(Object value, String message) {
        throw new IllegalArgumentException(message + value);
    }

    public static void failNotFound(String value, String message) {
        throw new IllegalArgumentException(message + value + "\"");
    }
}
