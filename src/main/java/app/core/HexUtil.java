package app.core;

/**
 * The hexadecimal digits as bytes.
 */
public final class HexUtil {
    public static final byte[] bytes = "0123456789abcdef".getBytes();

    /** The value of an ASCII hex digit in either case, or -1 for any other character. */
    public static int parseHexDigit(char c) {
        if (c >= '0' && c <= '9') return c - '0';
        if (c >= 'a' && c <= 'f') return c - 'a' + 10;
        if (c >= 'A' && c <= 'F') return c - 'A' + 10;
        return -1;
    }
}
