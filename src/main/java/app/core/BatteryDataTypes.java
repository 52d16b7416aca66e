package app.core;

/**
 * Arithmetic of the battery data items.
 */
public final class BatteryDataTypes {

    /** value scaled by factor over divisor, plus base: 40 % of 3000 mAh on top of 1200 mAh gives 2400. */
    public static int scaleValue(int value, int factor, int divisor, int base) {
        return value * factor / divisor + base;
    }
}
