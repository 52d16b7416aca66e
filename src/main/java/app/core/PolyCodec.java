package app.core;

/**
 * Writes the parts of a matrix key.
 */
public final class PolyCodec {
    /**
     * A copy of the part. An optional part that is absent writes no bytes; a required part must be
     * present.
     */
    public static byte[] encode(byte[] part, boolean optional) {
        if (part == null) {
            if (optional) {
                return new byte[0];
            }
            throw new IllegalArgumentException("key part missing");
        }
        return part.clone();
    }
}
