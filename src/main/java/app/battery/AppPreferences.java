package app.battery;

import android.content.SharedPreferences;

import app.core.PrefsStore;

/**
 * The app's preferences as the app.battery code names them: the same store as PrefsStore.
 */
public class AppPreferences extends PrefsStore {
    public AppPreferences(SharedPreferences prefs) {
        super(prefs);
    }
}
