/*
 * Fills in the notification settings screen after the base fragment has set it up. It hooks a
 * click listener onto the package entry and gives both rate entries a summary: the refresh rate
 * summary turns red below 5, and the standby rate summary shows on or off. Both rate preferences
 * are bound through the hosting lib3c_ui_settings activity, which the code casts to. When
 * getActivity() returns null, nothing runs beyond the base setup.
 */
package lib3c.notifications.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import app.core.ActivityClickListener;
import app.core.MultiCallback;
import app.core.PackageStore;
import app.core.PrefsHolder;

import ccc71.bmw.R;

import lib3c.ui.settings.fragments.lib3c_base_notification_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

/** @noinspection SameParameterValue*/
public class lib3c_notification_fragment extends lib3c_base_notification_fragment {
    /**
     * Picks the summary by threshold. A rate of 4 or lower gets the warning text, coloured red
     * across its whole length. A rate of 5 or more gets the normal refresh rate text.
     */
    public final void updateRefreshRateSummary(Preference pref, int rate) {
        if (rate < 5) {
            // too fast refresh
            SpannableString summary = new SpannableString(getResources().getString(R.string.prefs_summary_refresh_rate_warning));
            summary.setSpan(new ForegroundColorSpan(Color.RED),0, summary.length(), 0);
            pref.setSummary(summary);
        }
        else
            pref.setSummary(getResources().getString(R.string.prefs_summary_notif_refresh_rate));
    }

    @Override
    public final String getHelpUrl() {
        return "https://vendor.example/wp/?page_id=317";
    }

    @Override
    public final void onCreatePreferences(String rootKey, Bundle savedInstanceState) {
        // Runs the base setup first, because the lookups below read getPreferenceScreen().
        super.onCreatePreferences(rootKey, savedInstanceState);

        Context context = getActivity();
        if (context != null) {
            // The cast assumes the host is a lib3c_ui_settings; any other host throws
            // ClassCastException here.
            final lib3c_ui_settings activity = (lib3c_ui_settings) context;

            // update notification refresh rate summary
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            Preference wp = preferenceScreen.findPreference(getString(R.string.PREFSKEY_NOTIF_PACKAGE));
            if (wp != null) wp.setOnPreferenceClickListener(new ActivityClickListener(this, activity));

            wp = preferenceScreen.findPreference(getString(R.string.PREFSKEY_NOTIFICATION_REFRESH_RATE));
            if (wp != null) {
                // The summary is set here once, from the stored rate. For example, a stored rate
                // of 3 shows the red warning right away.
                updateRefreshRateSummary(wp, PackageStore.getRefreshRate(activity));
                activity.bindPreferenceChangeById(preferenceScreen, R.string.PREFSKEY_NOTIFICATION_REFRESH_RATE, PrefsHolder.getInstance().getRateID(),
                        new ActivityClickListener(this, activity));
            }

            // update notification standby rate summary
            wp = preferenceScreen.findPreference(getString(R.string.PREFSKEY_NOTIFICATION_STANDBY_RATE));
            if (wp != null) {
                int seconds = PackageStore.getStandbyRate(activity);
                // Any positive number of seconds shows the sleep-on text; zero or a negative value
                // shows sleep off.
                if (seconds > 0) {
                    wp.setSummary(R.string.prefs_notif_sleep_on);
                } else {
                    wp.setSummary(R.string.prefs_notif_sleep_off);
                }
                // Unlike the refresh rate binding, this callback is also handed wp, the standby
                // preference itself.
                activity.bindPreferenceChangeById(preferenceScreen, R.string.PREFSKEY_NOTIFICATION_STANDBY_RATE, PrefsHolder.getInstance().getRateID(),
                        new MultiCallback(15, this, wp, activity));
            }
        }
    }
}
