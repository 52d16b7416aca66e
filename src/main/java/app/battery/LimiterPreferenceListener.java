package app.battery;

import android.util.Log;

import androidx.preference.Preference;

public final class LimiterPreferenceListener implements Preference.OnPreferenceChangeListener, BooleanCallback {

    /**
     * Called when a Preference has been changed by the user.
     *
     * @param preference The changed Preference.
     * @param newValue   The new value of the Preference.
     * @return True to update the state of the Preference with the new value.
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast needs a String value and throws on any other type.
        Log.i("3c.app.bm", "battery limiter changed to " + (String) newValue);
        // Returning true lets the preference store the new value.
        return true;
    }

    /**
     * Ends the process whatever result is passed, so nothing after this call runs.
     */
    @Override
    public final void onResult(boolean result) {
        int flags = Constants.FLAGS;
        // Kill the application
        System.exit(0);
    }
}
