// Stand-in for the ad request message of the Google Mobile Ads SDK (kept under its shrunk name):
// it keeps the fields set on it.
package dramerex;

public final class kv0 {
    public Object adUnitId;
    public Object adSize;
    public Object token;
    public Object request;
    public Object adStringBundles;
    public String adString;
    public Object extras;
    public Object bundle;
    public Object neighboringContentUrls;
    public Object centerVerticalBias;

    public void s(Object value) {
        adUnitId = value;
    }

    public void c(Object value) {
        adSize = value;
    }

    public void r(Object value) {
        token = value;
    }

    public void l(Object value) {
        request = value;
    }

    public void m(Object value) {
        adStringBundles = value;
    }

    public void n(String value) {
        adString = value;
    }

    public void h(Object value) {
        bundle = value;
    }

    public void b(Object value) {
        neighboringContentUrls = value;
    }

    public static void y(kv0 message, Object value) {
        message.extras = value;
    }

    public static void v(kv0 message, Object value) {
        message.centerVerticalBias = value;
    }
}
