package app.core;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Keeps the application and the last screen made, and formats log lines.
 */
public class ActivityHelper {
    public static Application application;
    public static WeakReference<Activity> lastActivity;

    /** The application, as soon as its base context exists: the settings are readable from then. */
    public static void attach(Application app) {
        application = app;
        DisplayUtil.init(app);
    }

    public static void register(Activity activity) {
        lastActivity = new WeakReference<>(activity);
    }

    public static String tag(String name) {
        return "TRuntime." + name;
    }

    public static void log(String tag, String format, Object arg) {
        Log.d(tag(tag), String.format(format, arg));
    }
}
