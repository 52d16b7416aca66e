package app.core;

import android.content.Context;

/**
 * Settings of the app's messages.
 */
public final class Preferences {

    /** True when the user turned the app's warnings off (setting "disable_warnings", off by default). */
    public static boolean isWarningDisabled(Context context) {
        return DisplayUtil.getPrefs().getBoolean("disable_warnings", false);
    }
}
