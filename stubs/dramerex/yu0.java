// Stand-in for the failure result of the Google Mobile Ads SDK (kept under its shrunk name): the
// error a call ended with and its kind.
package dramerex;

public final class yu0 {
    public final Throwable a;
    public final int b;

    public yu0(Throwable error, int kind) {
        this.a = error;
        this.b = kind;
    }
}
