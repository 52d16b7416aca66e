/*
 * Fills the general settings screen from XML and attaches a listener to each known key: app data,
 * language, temperature, navigation bar reset and the two reset actions. Each lookup is
 * null-checked, so a key missing from the XML is skipped without error.
 */
package lib3c.ui.settings.fragments;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import app.core.PrefChangeHandler;
import core.ResetClickListener;
import app.core.WatchAlarmManager;

import ccc71.bmw.R;

import lib3c.ui.settings.lib3c_ui_settings;

public class lib3c_general_fragment extends lib3c_preference_fragment {

    @Override
    public final String getHelpUrl() {
        return "https://help.example/wp/?page_id=324";
    }

    @Override
    public final void onCreatePreferences(String rootKey, Bundle savedInstanceState) {
        addPreferences(R.xml.at_hcs_general, rootKey);
        final lib3c_ui_settings la = (lib3c_ui_settings) getActivity();

        if (la != null) {
            PreferenceGroup cat = this.holder.group;

            // The app data entry gets a WatchAlarmManager built with this fragment, the activity,
            // the entry itself, code 12 and false.
            Preference prefsRoot = cat.findPreference(getResources().getString(R.string.PREFSKEY_APP_DATA));
            if (prefsRoot != null)
                prefsRoot.setOnPreferenceChangeListener(new WatchAlarmManager(this, la, prefsRoot, 12, false));
            prefsRoot = cat.findPreference(getResources().getText(R.string.PREFSKEY_LANGUAGE));
            if (prefsRoot != null)
                prefsRoot.setOnPreferenceChangeListener(new PrefChangeHandler(la, 5));
            prefsRoot = cat.findPreference(getResources().getText(R.string.PREFSKEY_TEMPERATURE));
            // Temperature changes reuse the activity's shared updateCallback rather than a new
            // handler.
            if (prefsRoot != null)
                prefsRoot.setOnPreferenceChangeListener(la.updateCallback);
            prefsRoot = cat.findPreference(getString(R.string.PREFSKEY_RESET_NAV_BAR));
            if (prefsRoot != null)
                prefsRoot.setOnPreferenceClickListener(new PrefChangeHandler(la, 6));

            prefsRoot = cat.findPreference(getString(R.string.PREFSKEY_RESET_YES_NO));
            // Both reset entries use ResetClickListener: index 0 is the yes/no reset and index 1
            // is the cache reset.
            if (prefsRoot != null)
                prefsRoot.setOnPreferenceClickListener(new ResetClickListener(this, la, 0));
            prefsRoot = cat.findPreference(getString(R.string.PREFSKEY_RESET_CACHE));
            if (prefsRoot != null)
                prefsRoot.setOnPreferenceClickListener(new ResetClickListener(this, la, 1));
        }
    }
}
