package dramerex;

/**
 * A parcelled record: a version and two strings.
 */
public final class ut0 {
    public final int a;
    public final String b;
    public final String c;

    public ut0(int version, String b, String c) {
        this.a = version;
        this.b = b;
        this.c = c;
    }
}
