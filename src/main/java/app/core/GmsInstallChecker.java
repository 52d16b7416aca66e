/*
 * Reports whether the com.google.android.gms package is being installed or is already present and
 * enabled. It first scans every package installer session for that package name and, if none
 * matches, falls back to the installed application's enabled flag.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GmsInstallChecker {
    static {
        flags = 0;
        sessionsChecked = new AtomicBoolean();
        gmsChecked = new AtomicBoolean();
    }

    public static final int flags;
    public static final AtomicBoolean sessionsChecked;
    public static final AtomicBoolean gmsChecked;

    public static boolean isGmsInstalling(Context context) {
        List<PackageInstaller.SessionInfo> allSessions;
        try {
            allSessions = context.getPackageManager().getPackageInstaller().getAllSessions();
        } catch (Exception e) {
            return false;
        }

        Iterator<PackageInstaller.SessionInfo> it = allSessions.iterator();
        while (it.hasNext()) {
            if ("com.google.android.gms".equals(it.next().getAppPackageName())) {
                return true;
            }
        }

        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo("com.google.android.gms", 8192);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
