package app.core;

/**
 * The hexadecimal digits as bytes.
 */
public final class HexUtil {
    public static final byte[] bytes = "0123456789abcdef".getBytes();
}
