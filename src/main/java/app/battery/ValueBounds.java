/*
 * Holds limits whose defaults are the widest int and float values, so no bound restricts anything
 * until a field is assigned. -3.4028235E38f equals -Float.MAX_VALUE.
 */
package app.battery;

public class ValueBounds {
    public int maxCount = Integer.MAX_VALUE;
    public float maxRange = Float.MAX_VALUE;
    public float maxValue = Float.MAX_VALUE;
    public int minIndex = Integer.MIN_VALUE;
    public int maxIndex = Integer.MAX_VALUE;
    public int minCount = Integer.MIN_VALUE;
    public float minRange = -3.4028235E38f;
    public float minValue = -3.4028235E38f;
}
