package dramerex;

/**
 * A parcelled record: bytes and two ints.
 */
public final class vm2 {
    public final byte[] a;
    public final int b;
    public final int c;

    public vm2(byte[] bytes, int b, int c) {
        this.a = bytes;
        this.b = b;
        this.c = c;
    }
}
