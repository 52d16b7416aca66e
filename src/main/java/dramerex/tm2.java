package dramerex;

/**
 * A parcelled record: three ints and two strings.
 */
public final class tm2 {
    public final int a;
    public final int b;
    public final int c;
    public final String d;
    public final String e;

    public tm2(int a, int b, int c, String d, String e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
