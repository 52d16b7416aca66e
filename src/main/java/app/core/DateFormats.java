package app.core;

/**
 * The display formats of the status tab: those of FormatUtils, and the current and the rate of
 * charge.
 */
public abstract class DateFormats extends FormatUtils {

    /** A current (mA) or a power (mW) followed by its unit. */
    public static String formatCurrent(int value, String unit) {
        return value + unit;
    }

    /** A rate of charge given in hundredths of a percent per hour: 1230 gives "12.30%". */
    public static String formatRate(int hundredths) {
        return formatPercentHundredths(hundredths);
    }
}
