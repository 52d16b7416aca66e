package app.core;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import lib3c.ui.activities.lib3c_activity_control;

/**
 * Base of the app's screens: applies the theme and language, and keeps lib3c_activity_control's
 * lists of running and paused screens, so a theme or language change recreates them all.
 */
public class BaseActivity extends AppCompatActivity {

    /** The help page of the screen, null when it has none. */
    public String getHelpUrl() {
        return null;
    }

    /** The theme of the screen. */
    public int getScreenTheme() {
        return ThemeHelper.getThemeRes();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DisplayUtil.init(this);
        DisplayUtil.applyLocale(this);
        setTheme(getScreenTheme());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        lib3c_activity_control control = lib3c_activity_control.instance;
        if (control != null) {
            control.unfinishedActivities.remove(this);
            if (!control.runningActivities.contains(this)) {
                control.runningActivities.add(this);
            }
        }
        // a theme or language change made while paused recreates the screen now
        if (lib3c_activity_control.recreatingActivities.remove(this)) {
            recreate();
        }
    }

    @Override
    public void onPause() {
        lib3c_activity_control.addUnfinishedActivity(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        lib3c_activity_control control = lib3c_activity_control.instance;
        if (control != null) {
            control.unfinishedActivities.remove(this);
            control.runningActivities.remove(this);
        }
        super.onDestroy();
    }
}
