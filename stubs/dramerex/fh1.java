// Stand-in for the request part of the Google Mobile Ads SDK's request parameters (kept under its
// shrunk name): the request and its extras.
package dramerex;

public final class fh1 {
    public Object b;
    public Object e;
}
