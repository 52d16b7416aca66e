package app.battery;

import android.content.SharedPreferences;

import app.core.PrefsEditor;

/**
 * The editor of the app's preferences under the name the app.battery code uses.
 */
public class PrefsEditor2 extends PrefsEditor {
    public PrefsEditor2(SharedPreferences prefs) {
        super(prefs);
    }
}
