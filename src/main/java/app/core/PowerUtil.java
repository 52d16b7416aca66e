package app.core;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.PowerManager;

/**
 * Screen-size questions for layouts, and the settings changes that have the battery service
 * (and so its notification) apply its settings again.
 */
public final class PowerUtil {
    /** Marks a removed slot in sparse arrays. */
    public static final Object DELETED = new Object();

    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isSmallScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == Configuration.SCREENLAYOUT_SIZE_SMALL || context.getResources().getConfiguration().screenWidthDp < 360;
    }

    /** The system font is scaled up (Settings, font size). */
    public static boolean isLargeText(Context context) {
        return context.getResources().getConfiguration().fontScale > 1.0f;
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Wide enough to show mA and %/h together. */
    public static boolean showsBothUnits(Context context) {
        return isLargeScreen(context) || isTablet(context);
    }

    /** In power-save mode refreshes are spaced twice as far. */
    public static boolean isDoubleRate(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }

    public static void checkNotMainThread(String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    public static void handle(Context context) {
        BatteryMonitor.updateSettings(context);
    }

    public static void refresh(Context context) {
        BatteryMonitor.updateSettings(context);
    }

    public static void applyChanges(Context context) {
        BatteryMonitor.updateSettings(context);
    }
}
