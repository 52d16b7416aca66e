package app.core;

/**
 * Starts a string builder with a value between two texts.
 */
public final class BuilderSupport {
    public static StringBuilder startBuilder(String prefix, Object value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }
}
