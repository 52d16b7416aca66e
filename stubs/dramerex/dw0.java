// Stand-in for a tag enum of the Google Mobile Ads SDK (kept under its shrunk name).
package dramerex;

public enum dw0 {
    TAG_UNKNOWN,
    UNRECOGNIZED
}
