package app.core;

/**
 * The app's settings under the name its callers use; they are kept in DisplayUtil.
 */
public class AppSettings extends DisplayUtil {

    /** Makes the app's folders (its data folder and support folder) when missing. */
    public static void ensureDirectories(android.content.Context context) {
        new java.io.File(AppPaths.getDataFolder(context), "support").mkdirs();
    }

    /** Full per-app stats need the battery stats permission. */
    public static boolean isFullStatsAvailable(android.content.Context context) {
        return context.checkCallingOrSelfPermission("android.permission.BATTERY_STATS") == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** Shortcut theming is restricted (default look) without root access. */
    public static boolean isRestricted(boolean rooted) {
        return !rooted;
    }
}
