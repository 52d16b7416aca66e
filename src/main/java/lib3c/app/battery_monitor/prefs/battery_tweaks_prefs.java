/*
 * Builds the charge-limit settings screen. The limit field gets a PrefChangeHandler, and a
 * PreferenceTask receives both the limiter list and the limit field. When monitoring is off, the
 * limit field is disabled and its summary says monitoring is required. BatteryMonitor is refreshed
 * on pause.
 */
package lib3c.app.battery_monitor.prefs;

import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceGroup;

import app.core.BatteryMonitor;
import app.core.AppPaths;
import app.core.PrefChangeHandler;
import app.core.PreferenceTask;

import ccc71.bmw.R;

import lib3c.ui.settings.fragments.lib3c_preference_fragment;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_edit_preference;

public class battery_tweaks_prefs extends lib3c_preference_fragment {

    @Override
    public final void onCreatePreferences(final String rootKey, Bundle savedInstanceState) {
        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.at_hcs_battery_tweaks, rootKey);

        final lib3c_ui_settings activity = (lib3c_ui_settings) getActivity();
        if (activity == null) return;
        final PreferenceGroup screen = holder.group;

        lib3c_edit_preference pref = (lib3c_edit_preference) screen.findPreference(getString(R.string.PREFSKEY_CHARGE_LIMIT));
        if (pref != null) {
            // Handler type 3 of PrefChangeHandler handles edits to the charge limit.
            pref.setOnPreferenceChangeListener(new PrefChangeHandler(activity, 3));
        }

        ListPreference select = (ListPreference) screen.findPreference(getString(R.string.PREFSKEY_CHARGE_LIMITER));
        if (select != null) {
            // The task also receives the limit field, which can be null when the XML lacks that
            // key.
            new PreferenceTask(1, activity, select, pref).execute();
        }

        // This check runs after the task is started. When monitoring is disabled, the field is
        // greyed out and its summary replaced, but only if the field exists.
        if (!AppPaths.isMonitoringEnabled(activity) && pref != null) {
            pref.setEnabled(false);
            pref.setSummary(R.string.prefs_requires_monitoring);
        }
    }

    @Override
    public final String getHelpUrl() {
        return "https://app-docs.example/wp/?p=343";
    }

    @Override
    public final void onPause() {
        super.onPause();

        lib3c_ui_settings activity = (lib3c_ui_settings) getActivity();
        if (activity != null) {
            // Refreshing on pause applies a changed limit while the fragment is still attached.
            BatteryMonitor.refresh(activity);
        }
    }

}
