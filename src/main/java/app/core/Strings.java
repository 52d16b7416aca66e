package app.core;

import android.widget.TextView;

/**
 * Text helpers of the battery popup and the statistics tab.
 */
public final class Strings {

    /** Shows the text built so far followed by the value and its unit: "1350 / " + 3000 + "mAh". */
    public static void setText(StringBuilder text, int value, String unit, TextView view) {
        setValueText(text, value, unit, view);
    }

    /** Shows a duration given in units of divisor as the app formats durations (seconds). */
    public static void setDurationText(long value, long divisor, TextView view) {
        view.setText(FormatUtils.formatDuration(value / divisor));
    }

    /** Shows the text built so far followed by the value and its unit: 120 + "mAh". */
    public static void setValueText(StringBuilder text, long value, String unit, TextView view) {
        view.setText(text.append(value).append(unit).toString());
    }

    /** value over whole, rescaled by from over to: 30 of 3000 at an equal scale gives 0.01. */
    public static double ratio(double from, double to, double value, double whole) {
        return value * from / to / whole;
    }
}
