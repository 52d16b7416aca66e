package app.core;

/**
 * One display cutout rectangle reported with a consent request.
 */
public final class CutoutRect {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
