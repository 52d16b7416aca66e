package app.core;

/**
 * Builds the header lines of the history list.
 */
public final class LogFormat {

    /** A builder holding the three parts in order, for more to be appended. */
    public static StringBuilder builderOf3(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }
}
