/*
 * Builds the battery notification settings screen and registers its shortcut preference with the
 * hosting activity. When the fragment pauses, BatteryMonitor is refreshed and then the shortcut
 * state is reapplied.
 */
package lib3c.app.battery_monitor.prefs;

import android.os.Bundle;

import androidx.preference.PreferenceGroup;

import app.core.BatteryMonitor;

import ccc71.bmw.R;

import lib3c.ui.settings.fragments.lib3c_preference_fragment;
import lib3c.ui.settings.lib3c_shortcut_service;
import lib3c.ui.settings.lib3c_ui_settings;

public class battery_notification_prefs extends lib3c_preference_fragment {

    @Override
    public final void onCreatePreferences(final String rootKey, Bundle savedInstanceState) {
        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.at_hcs_notification_battery, rootKey);

        final lib3c_ui_settings activity = (lib3c_ui_settings) getActivity();
        // A detached fragment leaves the shortcut preference unregistered.
        if (activity == null) return;
        final PreferenceGroup screen = holder.group;

        // Register shortcut preference
        activity.registerPreference(screen, R.string.PREFSKEY_SHORTCUT_NOTIFICATION_BATT, null);

    }

    @Override
    public final void onPause() {
        super.onPause();

        lib3c_ui_settings activity = (lib3c_ui_settings) getActivity();
        if (activity != null) {
            BatteryMonitor.refresh(activity);
            // The shortcut state is applied after the monitor refresh, using the same attached
            // activity.
            lib3c_shortcut_service.applyShortcutState(activity);
        }
    }

}
