package app.core;

import android.content.Context;

import ccc71.bmw.R;

/**
 * Whether the line overlay (indicators) is drawn. The service clears the flag while the overlay is
 * switched off for the moment and sets it back when it is no longer required.
 */
public final class IndicatorState {
    public static boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    // Seconds between two redraws of the lines (the line refresh rate setting)
    public static int getRefreshRate(Context context) {
        try {
            return Integer.parseInt(DisplayUtil.getPrefs().getString(context.getString(R.string.PREFSKEY_LINE_OVERLAY_REFRESH_RATE), "1", false));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    // The line overlay is on in the settings and not switched off
    public static boolean isEnabled(Context context) {
        return enabled && DisplayUtil.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_ENABLE_LINE_OVERLAY), false);
    }
}
