// Stand-in for the ad unit part of the Google Mobile Ads SDK's request parameters (kept under its
// shrunk name): the ad unit id, the ad size, the request token and the ad's placement value.
package dramerex;

public final class ur2 {
    public String a;
    public Object b;
    public String g;
    public Enum<?> c;
}
