package lib3c.ui.settings;

import android.app.Activity;

import androidx.preference.Preference;

import app.core.PrefsGate;

/**
 * The click on a locked settings entry (kind 2, the one bindLockedClick passes): while its in-app
 * item is neither owned nor covered by pro, the in-app screen offers the item instead (PrefsGate).
 * The app.core PreferenceClickListener that other listeners implement is an interface, so
 * lib3c_ui_settings finds this class in its own package.
 */
public final class PreferenceClickListener implements app.core.PreferenceClickListener {
    public final Activity activity;
    public final String inApp;

    public PreferenceClickListener(Activity activity, String inApp, int kind) {
        this.activity = activity;
        this.inApp = inApp;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return !PrefsGate.check(activity, inApp);
    }
}
