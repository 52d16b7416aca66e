/*
 * Holds when the package in the shared static running_app matches one of the package names stored
 * in the condition's data string. The data keeps a '+'-separated package list, optionally followed
 * by ':' and a display name. getPackageNames and getAppName split it at the first ':', and isTrue
 * compares running_app against each package.
 */
package lib3c.service.watcher.data.conditions;

import android.content.Context;

import app.core.StringUtils3;

import ccc71.bmw.R;

public class lib3c_condition_app extends lib3c_condition_string {
    /**
     * Static and shared by every instance, and set from outside this class; while it is null,
     * isTrue returns false.
     */
    public static String running_app = null;

    @Override
    public boolean onApp() {
        return true;
    }

    @Override
    public boolean onBattery() {
        return false;
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.text_current_app);
    }

    public String getAppName(Context context) {
        if (data == null)
            return context.getString(R.string.text_n_a);

        // Everything after the first ':' is the display name, so "a.b+c.d:Maps" gives "Maps"; data
        // without ':' is returned whole.
        int pos = data.indexOf(':');
        if (pos != -1)
            return data.substring(pos+1);
        return data;
    }

    public String[] getPackageNames() {
        if (data == null)
            return null;

        // data is "package1+package2:app name"
        int pos = data.indexOf(':');
        // Example: "a.b+c.d:Maps" yields {"a.b", "c.d"}; data without ':' is taken as a single
        // package name.
        if (pos != -1)
            return StringUtils3.split(data.substring(0, pos), '+');

        return new String[]{data};
    }

    @Override
    public String getSummary(Context context) {
        return getName(context) + ": " + getAppName(context);
    }

    @Override
    public boolean isTrue() {
        if (running_app == null)
            return false;

        String[] names = getPackageNames();
        if (names == null)
            return false;

        for (String packageName : names) {
            if (running_app.equals(packageName))
                return true;
        }

        return false;
    }
}
