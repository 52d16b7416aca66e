package app.core;

/**
 * Array copies for key parts.
 */
public final class KeyArrays {
    /**
     * A copy of the bytes; null stays null.
     */
    public static byte[] cloneBytes(byte[] data) {
        return data == null ? null : data.clone();
    }
}
