package lib3c.ui.settings.activities;

import android.content.Context;
import android.content.pm.PackageManager;

import lib3c.lib3c_root;

/**
 * The installed version of the app, which saved translations are tied to.
 */
public class lib3c_versioning {

    /** The version name of the installed package, "" when it cannot be read. */
    public static String getInstalledVersion() {
        Context context = lib3c_root.getAppContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
