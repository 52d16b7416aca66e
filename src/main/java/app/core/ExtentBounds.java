/*
 * Holds mutable width and height limits, each as an absolute value and a percent, plus the
 * observed ranges of battery history values; it is plain public fields with no behavior.
 */
package app.core;

public final class ExtentBounds {

    /**
     * Each limit starts at the widest value its type allows, so nothing is bounded until a caller
     * sets it.
     */
    public int minWidth = Integer.MIN_VALUE;
    public int maxWidth = Integer.MAX_VALUE;
    public float minWidthPercent = -Float.MAX_VALUE;
    public float maxWidthPercent = Float.MAX_VALUE;
    public int minHeight = Integer.MIN_VALUE;
    public int maxHeight = Integer.MAX_VALUE;
    public float minHeightPercent = -Float.MAX_VALUE;
    public float maxHeightPercent = Float.MAX_VALUE;

    // ranges of the loaded battery history: current (mA), voltage (mV), temperature, rate (%/h x100)
    public int minDrain = Integer.MAX_VALUE, maxDrain = Integer.MIN_VALUE;
    /**
     * As with the drain pair, each min starts at its type's largest value and each max at its
     * smallest, so every range here begins empty.
     */
    public int minVoltage = Integer.MAX_VALUE, maxVoltage = Integer.MIN_VALUE;
    public float minTemperature = Float.MAX_VALUE, maxTemperature = -Float.MAX_VALUE;
    public float minPercentHour = Float.MAX_VALUE, maxPercentHour = -Float.MAX_VALUE;

}
