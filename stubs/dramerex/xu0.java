// Stand-in for the success result of the Google Mobile Ads SDK (kept under its shrunk name): the
// value a call returned.
package dramerex;

public final class xu0 {
    public final Object a;

    public xu0(Object value) {
        this.a = value;
    }
}
