/*
 * Builds the community sharing settings screen. It attaches one CommunityPrefListener to the share
 * switch for value changes and another to the disclosure item for clicks. It then starts a
 * CommunityScoreTask each time the preferences are created.
 */
package lib3c.app.battery_monitor.prefs;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import app.core.CommunityPrefListener;
import app.core.CommunityScoreTask;

import ccc71.bmw.R;

import lib3c.ui.settings.fragments.lib3c_preference_fragment;
import lib3c.ui.settings.prefs.lib3c_switch_preference;

public class battery_community_prefs extends lib3c_preference_fragment {

    @Override
    public final void onCreatePreferences(final String rootKey, Bundle savedInstanceState) {
        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.at_hcs_battery_community, rootKey);

        // Without a context nothing is bound, and the score task is not started.
        if (getContext() == null) return;
        final PreferenceGroup screen = holder.group;

        final lib3c_switch_preference pref = (lib3c_switch_preference) screen.findPreference(getString(R.string.PREFSKEY_COMMUNITY_SHARE));
        if (pref != null) {
            // The same listener class handles both items: here as a change listener, and below as
            // a click listener.
            pref.setOnPreferenceChangeListener(new CommunityPrefListener(this));
        }
        final Preference dpref = screen.findPreference(getString(R.string.PREFSKEY_COMMUNITY_DISCLOSURE));
        if (dpref != null) {
            dpref.setOnPreferenceClickListener(new CommunityPrefListener(this));
        }
        new CommunityScoreTask(this, 0).execute();
    }

    @Override
    public final String getHelpUrl() {
        return "https://app-docs.example/policy";
    }
}
