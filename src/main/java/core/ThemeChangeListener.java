/*
 * Handles a change of the theme list preference. It parses the new entry value, and only a real
 * change updates the summary, switches AppCompat's default night mode for the app and reloads the
 * settings screens.
 */
package core;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import ccc71.bmw.R;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_list_preference;

/**
 * Takes a new theme (light, dark or following the system): shows it as the summary, applies the
 * night mode and makes the screens again. mode is the theme in force.
 */
public final class ThemeChangeListener implements Preference.OnPreferenceChangeListener {
    public final Fragment fragment;
    public final lib3c_ui_settings settings;
    public final lib3c_list_preference preference;
    public int mode;

    public ThemeChangeListener(Fragment fragment, lib3c_ui_settings settings, lib3c_list_preference preference, int mode) {
        this.fragment = fragment;
        this.settings = settings;
        this.preference = preference;
        this.mode = mode;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // The list stores its values as strings, such as "1", so a value that is not numeric
        // throws NumberFormatException.
        int newMode = Integer.parseInt((String) newValue);
        // Picking the theme already in force is accepted without reapplying anything.
        if (newMode == mode) {
            return true;
        }
        // mode is updated first, so a later pick of the same value takes the early return above.
        mode = newMode;
        switch (newMode) {
            case AppCompatDelegate.MODE_NIGHT_NO:
                preference.setSummary(R.string.prefs_light_theme);
                break;
            case AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM:
                preference.setSummary(R.string.prefs_system_theme);
                break;
            // Every value other than NO and FOLLOW_SYSTEM, MODE_NIGHT_YES among them, is labelled
            // dark.
            default:
                preference.setSummary(R.string.prefs_dark_theme);
                break;
        }
        AppCompatDelegate.setDefaultNightMode(newMode);
        lib3c_ui_settings.reload(settings);
        // Returning true lets the preference store the new value.
        return true;
    }
}
