package app.core;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Checks what the app may read (battery stats, usage stats) and looks up installed packages.
 */
public class AccessChecker {

    /** True when the app may read battery stats, or at least app usage stats. */
    public static boolean hasAccess(Context context) {
        if (context.checkCallingOrSelfPermission("android.permission.BATTERY_STATS") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return ops != null && ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /** True when neither battery stats nor usage stats can be read. */
    public static boolean isLimited(Context context) {
        return !hasAccess(context);
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static ApplicationInfo findApplicationInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static ApplicationInfo findApplication(Context context, String packageName) {
        return findApplicationInfo(context, packageName);
    }

    /** True when the package is installed but disabled. */
    public static boolean isDisabled(Context context, String packageName) {
        ApplicationInfo info = findApplicationInfo(context, packageName);
        return info != null && !info.enabled;
    }

    public static String getSourcePath(ApplicationInfo info) {
        return info.sourceDir;
    }

    public static String getInstallPath(ApplicationInfo info) {
        return info.sourceDir;
    }
}
