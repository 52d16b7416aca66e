/*
 * Builds the marker settings screen. Each of five marker checkboxes is bound through the hosting
 * activity to the current auto-markers setting, and each gets a MarkerChangeCallback with its own
 * index. The profile-marker item is only registered with the activity. On pause it refreshes
 * BatteryMonitor and then updates the boot receiver, so marker changes reach both.
 */
package lib3c.app.battery_monitor.prefs;

import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceGroup;

import app.core.BatteryMonitor;
import app.core.MarkerChangeCallback;
import app.core.PrefsHolder;

import ccc71.bmw.R;

import lib3c.service.boot.lib3c_boot_service;
import lib3c.ui.settings.fragments.lib3c_preference_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public class battery_markers_prefs extends lib3c_preference_fragment {

    @Override
    public final void onCreatePreferences(final String rootKey, Bundle savedInstanceState) {
        setPreferencesFromResource(R.xml.at_hcs_battery_markers, rootKey);

        final lib3c_ui_settings activity = (lib3c_ui_settings) getActivity();
        // A detached fragment skips every binding below, although the XML has already been loaded.
        if (activity == null) return;
        final PreferenceGroup screen = holder.group;

        // Kernel markers
        CheckBoxPreference pref = (CheckBoxPreference) screen.findPreference(getResources().getText(R.string.PREFSKEY_MARKERS_KERNEL));
        if (pref != null) {
            // The index passed to MarkerChangeCallback tells the checkboxes apart: 0 kernel, 1
            // ROM, 2 auto, 3 plug, 4 battery. Every binding passes the same getAutoMarkers value.
            activity.bindPreferenceChange(pref, PrefsHolder.getInstance().getAutoMarkers(), new MarkerChangeCallback(this, 0));
        }

        // ROM markers
        pref = (CheckBoxPreference) screen.findPreference(getResources().getText(R.string.PREFSKEY_MARKERS_ROM));
        if (pref != null) {
            activity.bindPreferenceChange(pref, PrefsHolder.getInstance().getAutoMarkers(), new MarkerChangeCallback(this, 1));
        }

        // Auto markers
        pref = (CheckBoxPreference) screen.findPreference(getResources().getText(R.string.PREFSKEY_MARKERS_AUTO));
        if (pref != null) {
            activity.bindPreferenceChange(pref, PrefsHolder.getInstance().getAutoMarkers(), new MarkerChangeCallback(this, 2));
        }

        // Charge markers
        pref = (CheckBoxPreference) screen.findPreference(getResources().getText(R.string.PREFSKEY_MARKERS_PLUG));
        if (pref != null) {
            activity.bindPreferenceChange(pref, PrefsHolder.getInstance().getAutoMarkers(), new MarkerChangeCallback(this, 3));
        }

        // Battery markers
        pref = (CheckBoxPreference) screen.findPreference(getResources().getText(R.string.PREFSKEY_MARKERS_BAT));
        if (pref != null) {
            activity.bindPreferenceChange(pref, PrefsHolder.getInstance().getAutoMarkers(), new MarkerChangeCallback(this, 4));
        }

        // Profile markers
        activity.registerPreference(screen, R.string.PREFSKEY_MARKERS_PROFILE, null);
    }

    @Override
    public final String getHelpUrl() {
        return "https://app-docs.example/wp/?p=342";
    }

    @Override
    public final void onPause() {
        super.onPause();

        lib3c_ui_settings activity = (lib3c_ui_settings) getActivity();
        if (activity != null) {
            BatteryMonitor.refresh(activity);
            // The boot receiver is updated after the refresh, using the same attached activity.
            lib3c_boot_service.updateBootReceiver(activity);
        }
    }

}
