package app.core;

/**
 * The shared encodings: upper-case hex, lower-case hex, and URL-safe base 64 padded with '='.
 */
public final class Codecs {
    public static final Codec hexCodec = new Codec("0123456789ABCDEF", null);
    /** Lower-case hex, as the embedded certificates are written. */
    public static final ThreadLocal<Codec> DECODER = new ThreadLocal<Codec>() {
        @Override
        protected Codec initialValue() {
            return new Codec("0123456789abcdef", null);
        }
    };
    public static final Codec base64UrlCodec = new Codec("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_", '=');
}
