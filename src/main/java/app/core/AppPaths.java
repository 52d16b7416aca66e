package app.core;

import android.content.Context;

/**
 * The app's settings under the name its callers use (they are kept in DisplayUtil), with the
 * folders the app writes to, cached until a reset clears them.
 */
public class AppPaths extends DisplayUtil {
    public static String dataDir;
    public static String cacheDir;
    public static String filesDir;
    public static String externalDir;
    public static String backupDir;
    public static String logDir;
    public static String tempDir;
    public static String exportDir;
    public static String libDir;
    public static String rootDir;

    /** The folder for exports and backups: the one the user set, else the app's external files folder. */
    public static String getDataFolder(Context ctx) {
        if (dataDir == null) {
            String def = ctx.getExternalFilesDir(null) != null ? ctx.getExternalFilesDir(null).getAbsolutePath() + "/" : getDataPath(ctx) + "/";
            dataDir = getPrefs().getString("dataFolder", def, false);
        }
        return dataDir;
    }

    public static void setDataFolder(String folder) {
        dataDir = folder;
    }

    public static void saveDataFolder(Context ctx, String folder) {
        dataDir = folder;
        putStringPref("dataFolder", folder);
    }

    public static String getStoragePath(Context ctx) {
        return getDataFolder(ctx);
    }

    public static int getShortcut(Context ctx) {
        return getShortcutId(ctx);
    }

    public static void setShortcut(Context ctx, int id) {
        putStringPref(ctx.getString(ccc71.bmw.R.string.PREFSKEY_NOTIFICATION_SHORTCUT), String.valueOf(id));
    }

    public static boolean isMonitoringEnabled(Context ctx) {
        return isHistoryEnabled(ctx);
    }
}
