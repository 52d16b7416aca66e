package dramerex;

/**
 * A parcelled record: a version and bytes.
 */
public final class wt0 {
    public final int a;
    public final byte[] b;

    public wt0(int version, byte[] bytes) {
        this.a = version;
        this.b = bytes;
    }
}
