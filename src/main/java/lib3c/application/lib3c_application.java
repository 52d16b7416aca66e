/*
 * Application class that sets up shared library state at startup, follows system language and
 * night mode changes, and sends a fork status report at most once a day. onCreate initialises the
 * root context and hands further setup to SwitchTask, which later calls onInitialized and so
 * reportForkStatus. onConfigurationChanged compares each new configuration against the stored
 * language field and the current light theme.
 */
package lib3c.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.util.Log;

import androidx.annotation.NonNull;

import app.core.ActivityHelper;
import app.core.DisplayUtil;
import app.core.ForkDetector;
import app.core.RequestSigner;
import app.core.SdkCheck;
import app.core.SwitchTask;
import app.core.TaskRunnable;
import app.core.ThemeHelper;

import ccc71.bmw.R;

import lib3c.lib3c_root;
import lib3c.ui.activities.lib3c_activity_control;
import lib3c.ui.settings.lib3c_ui_settings;

import org.json.JSONObject;

/**
 * Main application for 3c libs
 */
@SuppressWarnings({"unused"})
public class lib3c_application extends Application {

    public void reportForkStatus() {
        RequestSigner.isOnline(this);
        try {
            // Nothing is reported when the request signer is online, for debuggable builds, or
            // when no fork status is found.
            if (RequestSigner.isOnline(this))
                return;

            if ((this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                return;

            JSONObject status = ForkDetector.getForkStatus(this);
            if (status == null)
                return;
            // The report key joins certificate and version code, e.g. cert "abc" with vc 42 gives
            // "abc:42".
            String id = status.optString("cert", "");
            id += ":" + status.optLong("vc", 0);

            SharedPreferences prefs = this.getSharedPreferences("fork_report", MODE_PRIVATE);
            long milestone = 24L * 60L * 60L * 1000L;
            long now = System.currentTimeMillis();
            String oldId = prefs.getString("id", null);
            long last = prefs.getLong("at", 0L);
            // A new key, a stored time later than now (clock moved back), or 86,400,000 ms since
            // the last report lets it through. Key and time are saved before the thread starts, so
            // a failed start still counts as reported.
            if (!id.equals(oldId) || (last > now) || ((now - last) >= milestone))
                prefs.edit().putString("id", id).putLong("at", now).apply();
            else
                return;

            try {
                // Report fork status in the background
                Thread thread = new Thread(new TaskRunnable(28, status, null));
                // Runs as a daemon at minimum priority so the report doesn't keep the process
                // alive; any Throwable here is swallowed.
                thread.setDaemon(true);
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
            } catch (Throwable ignored) {
            }
        } catch (Throwable ignored) {
        }
    }

    // Last applied language; it starts null, so the first non-null language from a configuration
    // change is always applied.
    public String language;

    @Override
    public final void attachBaseContext(@NonNull Context context) {
        super.attachBaseContext(context);

        ActivityHelper.attach(this);
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        String l1 = DisplayUtil.getLanguage(this, newConfig);
        // A language change takes precedence; the night mode branch is only checked when the
        // language is unchanged.
        if (l1 != null && !l1.equals(language)) {
            language = DisplayUtil.getLanguage(this, newConfig);
            try {
                ThemeHelper.applyLanguage(this);
                lib3c_activity_control.recreateActivities();
            }
            catch (Exception e) {
                Log.e("3c.app", "Failed to change language", e);
            }
        } else if (((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO) != DisplayUtil.isLightTheme() && SdkCheck.isAtLeast(29)) {
            // Follow the system night mode if we have no light theme preference
            SharedPreferences prefs = DisplayUtil.getPreferences();
            String key = lib3c_root.getContext().getString(R.string.PREFSKEY_LIGHT_THEME);
            // -1 means no theme was ever chosen, and only then does the system decide:
            // UI_MODE_NIGHT_NO selects the light theme.
            if (prefs.getInt(key, -1) == -1) {
                DisplayUtil.setLightTheme(this, (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO);
                lib3c_ui_settings.runInBackground(this);
            }
        }
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate, ahead of the activity control and SwitchTask.
        lib3c_root.init(this);

        super.onCreate();

        // lib3c activity control
        lib3c_activity_control.instance = new lib3c_activity_control();

        new SwitchTask(this);
    }

    /**
     * Called by the init task (SwitchTask) once the language, crash reporter and theme are set up;
     * runs the fork report, which the app extends to open its database and register its receivers.
     */
    public void onInitialized() {
        reportForkStatus();
    }
}
