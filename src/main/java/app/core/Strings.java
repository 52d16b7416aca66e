package app.core;

import android.widget.TextView;

/**
 * Text helpers of the battery popup.
 */
public final class Strings {

    /** Shows the text built so far followed by the value and its unit: "1350 / " + 3000 + "mAh". */
    public static void setText(StringBuilder text, int value, String unit, TextView view) {
        view.setText(text.append(value).append(unit).toString());
    }
}
