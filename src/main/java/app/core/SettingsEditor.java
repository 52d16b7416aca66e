package app.core;

import android.content.SharedPreferences;

/**
 * The settings editor that DisplayUtil.editor() hands out: a PrefsEditor of the app's preferences.
 */
public class SettingsEditor extends PrefsEditor {
    public SettingsEditor(SharedPreferences prefs) {
        super(prefs);
    }
}
