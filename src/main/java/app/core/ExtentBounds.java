package app.core;

public final class ExtentBounds {

    public int minWidth = Integer.MIN_VALUE;
    public int maxWidth = Integer.MAX_VALUE;
    public float minWidthPercent = -Float.MAX_VALUE;
    public float maxWidthPercent = Float.MAX_VALUE;
    public int minHeight = Integer.MIN_VALUE;
    public int maxHeight = Integer.MAX_VALUE;
    public float minHeightPercent = -Float.MAX_VALUE;
    public float maxHeightPercent = Float.MAX_VALUE;

}
