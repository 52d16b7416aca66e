package app.core;

/**
 * Stand-in for the ads SDK's encoding of a signal value: its string form.
 */
public final class ValueCodec {
    public static String encode(Object value) {
        return String.valueOf(value);
    }
}
