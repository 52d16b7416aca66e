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

    // The line overlay is on in the settings and not switched off
    public static boolean isEnabled(Context context) {
        return enabled && DisplayUtil.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_ENABLE_LINE_OVERLAY), false);
    }
}
