// Stand-in for the byte string of the Google Mobile Ads SDK's messages (kept under its shrunk name).
package dramerex;

public final class zt3 {
    public final byte[] a;

    public zt3(byte[] bytes) {
        this.a = bytes;
    }

    /** The byte at index i. */
    public byte a(int i) {
        return a[i];
    }
}
