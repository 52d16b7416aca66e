package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Small helpers: SDK level checks, string splitting and parsing, starting services, copying assets.
 */
public class StringUtils3 {

    public static boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static boolean isApiAtLeast(int sdk) {
        return isSdkAtLeast(sdk);
    }

    public static boolean sdkAtLeast(int sdk) {
        return isSdkAtLeast(sdk);
    }

    public static boolean isAtLeast(int sdk) {
        return isSdkAtLeast(sdk);
    }

    public static boolean isAtLeastSdk(int sdk) {
        return isSdkAtLeast(sdk);
    }

    public static boolean isAtLeastApi(int sdk) {
        return isSdkAtLeast(sdk);
    }

    /** True on an emulator or a test host (Robolectric reports "robolectric" as its fingerprint). */
    public static boolean isTestEnvironment() {
        String fp = Build.FINGERPRINT;
        return fp != null && (fp.startsWith("generic") || fp.contains("robolectric") || fp.contains("emulator"));
    }

    /** Splits at each separator; empty parts are kept, so "a++b" gives "a", "", "b". */
    public static String[] split(String str, char separator) {
        ArrayList<String> parts = new ArrayList<>();
        if (str == null) {
            return new String[0];
        }
        int start = 0;
        int pos;
        while ((pos = str.indexOf(separator, start)) != -1) {
            parts.add(str.substring(start, pos));
            start = pos + 1;
        }
        parts.add(str.substring(start));
        return parts.toArray(new String[0]);
    }

    public static long parseLong(String str, long def) {
        if (str == null) {
            return def;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static Intent newIntent(Context context, Class<?> cls) {
        return new Intent(context, cls);
    }

    /** Makes an intent explicit for this app's package when it names no component. */
    public static Intent prepareIntent(Intent intent) {
        if (intent.getComponent() == null && intent.getPackage() == null) {
            intent.setPackage(lib3c.lib3c_root.getAppContext().getPackageName());
        }
        return intent;
    }

    /**
     * Starts a service. From API 26 a foreground start is used when asked for, or when the app is
     * in the background and a plain start is refused.
     */
    public static ComponentName startService(Context context, Intent intent, boolean foreground) {
        if (foreground && isSdkAtLeast(Build.VERSION_CODES.O)) {
            return context.startForegroundService(intent);
        }
        try {
            return context.startService(intent);
        } catch (IllegalStateException e) {
            if (isSdkAtLeast(Build.VERSION_CODES.O)) {
                return context.startForegroundService(intent);
            }
            throw e;
        }
    }

    /** Like startService, but a failure is only logged. */
    public static ComponentName startServiceSafe(Context context, Intent intent, boolean foreground) {
        try {
            return startService(context, intent, foreground);
        } catch (Exception e) {
            Log.e("3c.app", "Failed to start service " + intent.getComponent(), e);
            return null;
        }
    }

    /** Copies an asset to a file; false when it fails. */
    public static boolean copyAssetFile(Context context, String asset, String dest) {
        try (InputStream in = context.getAssets().open(asset); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            Log.e("3c.app", "Failed to copy asset " + asset + " to " + dest, e);
            return false;
        }
    }

    /** The instruction set the runtime names its dalvik-cache folder by ("arm", "arm64", "x86", ...), from the primary ABI. */
    public static String getInstructionSet() {
        String abi = Build.SUPPORTED_ABIS.length != 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
        if (abi.startsWith("arm64")) {
            return "arm64";
        } else if (abi.startsWith("arm")) {
            return "arm";
        }
        // x86, x86_64, mips and mips64 are named as the ABI is
        return abi;
    }
}
