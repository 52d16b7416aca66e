package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small helpers of the receivers and tasks: SDK checks, the intents of the app's own
 * receivers, starting services, and finding shell binaries.
 */
public final class ScalarHelper {
    private static final String[] BIN_PATHS = { "/system/bin/", "/system/xbin/", "/vendor/bin/", "/sbin/" };

    public static boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static boolean isAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static boolean isSdkAtMost(int sdk) {
        return Build.VERSION.SDK_INT <= sdk;
    }

    public static boolean isApiBelow(int sdk) {
        return Build.VERSION.SDK_INT < sdk;
    }

    /** An explicit intent for one of the app's own components. */
    public static Intent getIntent(Context context, Class<?> cls) {
        return new Intent(context, cls);
    }

    public static Intent createIntent(Context context, Class<?> cls) {
        return new Intent(context, cls);
    }

    /** Starts a service; as a foreground service from Android 8 when asked to. */
    public static void startServiceCompat(Context context, Intent intent, boolean foreground) {
        try {
            if (foreground && isSdkAtLeast(Build.VERSION_CODES.O)) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (IllegalStateException | SecurityException e) {
            Log.w("3c.lib", "Cannot start service " + intent.getComponent() + ": " + e.getMessage());
        }
    }

    public static void startService(Context context, Intent intent, boolean foreground) {
        startServiceCompat(context, intent, foreground);
    }

    /** The full path of a shell binary, or null when the device has none. */
    public static String findBinary(String name) {
        for (String dir : BIN_PATHS) {
            if (new File(dir + name).exists()) return dir + name;
        }
        return null;
    }

    /** The binary to run for a command: its full path when found, else its bare name. */
    public static String getCommand(String name) {
        String path = findBinary(name);
        return path != null ? path : name;
    }

    /** Quotes a value for the shell. */
    public static String shellEscape(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /** Splits at each sep; empty parts are kept. */
    public static String[] split(String value, char sep) {
        return value.split(java.util.regex.Pattern.quote(String.valueOf(sep)), -1);
    }

    public static long parseLong(String value, long def) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** Copies an asset of the app to a file; false (and the error logged) when it fails. */
    public static boolean copyAsset(Context context, String asset, String path) {
        try (InputStream in = context.getAssets().open(asset); OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            Log.e("3c.files", "Cannot copy asset " + asset + " to " + path, e);
            return false;
        }
    }
}
