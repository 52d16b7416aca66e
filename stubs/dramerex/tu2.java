// Stand-in for the ad string part of the Google Mobile Ads SDK's request parameters (kept under its
// shrunk name): the ad string bundles.
package dramerex;

public final class tu2 {
    public Object d;
}
