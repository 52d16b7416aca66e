package dramerex;

/**
 * Immutable bytes read from a message field.
 */
public final class qq {
    public static final qq a = new qq(new byte[0]);

    public final byte[] b;

    public qq(byte[] bytes) {
        this.b = bytes;
    }

    public int size() {
        return b.length;
    }
}
