package dramerex;

/**
 * A parcelled record: a version and a string.
 */
public final class al0 {
    public final int a;
    public final String b;

    public al0(int version, String value) {
        this.a = version;
        this.b = value;
    }
}
