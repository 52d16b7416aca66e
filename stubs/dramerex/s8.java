// Stand-in for the content part of the Google Mobile Ads SDK's request parameters (kept under its
// shrunk name): the content bundle and the neighboring content URLs.
package dramerex;

public final class s8 {
    public Object c;
    public Object b;
}
