package app.core;

import androidx.preference.Preference;

import lib3c.app.battery_monitor.prefs.battery_community_prefs;

/**
 * The community settings' listener: turning the share switch on sends the report now (and
 * refreshes the status); a click on the disclosure shows what is shared.
 */
public final class CommunityPrefListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    public final battery_community_prefs prefs;

    public CommunityPrefListener(battery_community_prefs prefs) {
        this.prefs = prefs;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (Boolean.TRUE.equals(newValue)) {
            new CommunityScoreTask(this.prefs, 1).execute();
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        new CommunityScoreTask(this.prefs, 2).execute();
        return true;
    }
}
