/*
 * Builds the battery monitoring settings screen. It sets the discharge-estimate summary from the
 * stored value and narrows the mA-source list to entries usable on this device. It attaches change
 * handlers to the temperature, monitoring and rate preferences, and refreshes BatteryMonitor on
 * pause. Every ListPreference lookup reuses the single power variable, one after another.
 */
package lib3c.app.battery_monitor.prefs;

import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import app.core.BatteryMonitor;
import app.core.Errors;
import app.core.IndexedChangeListener;
import app.core.PrefChangeHandler;
import app.core.PreferenceCallback;
import app.core.PrefsHolder;

import ccc71.bmw.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib3c.ui.settings.fragments.lib3c_preference_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public class battery_monitor_prefs extends lib3c_preference_fragment {
    @Override
    public final void onCreatePreferences(final String rootKey, Bundle savedInstanceState) {
        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.at_hcs_battery_monitoring, rootKey);

        final lib3c_ui_settings activity = (lib3c_ui_settings) getActivity();
        if (activity == null) return;
        final PreferenceGroup screen = holder.group;

        // Estimate discharge
        ListPreference power = (ListPreference) screen.findPreference(getString(R.string.PREFSKEY_ESTIMATES_DRAIN));
        if (power != null) {
            String drainValue = power.getValue();
            // An unset value counts as "0", so the summary reads as off.
            if (drainValue == null) {
                drainValue = "0";
            }
            // A stored value that is not an integer makes parseInt throw here.
            int drain = Integer.parseInt(drainValue);
            if (drain == 0) {
                power.setSummary(R.string.prefs_estimate_discharge_off);
            } else {
                // 1 selects the first "on" summary and any other non-zero value selects the
                // second. For example, "2" gives the second.
                power.setSummary(drain == 1 ? R.string.prefs_estimate_discharge_on1 : R.string.prefs_estimate_discharge_on2);
            }
            power.setOnPreferenceChangeListener(new IndexedChangeListener(28));
        }

        // mA override
        power = (ListPreference) screen.findPreference(getString(R.string.PREFSKEY_MA_OVERRIDE));
        if (power != null) {
            String[] entries = getResources().getStringArray(R.array.settings_mA_support_entries);
            String[] fileNames = getResources().getStringArray(R.array.settings_mA_support_values);

            List<Integer> indexes = new ArrayList<>();
            // Keep values without a file and values whose absolute file exists and is readable
            for (int i = 0; i < fileNames.length; i++) {
                // Each value is split on "=". For "name=/a/b", the file /a/b is kept only if it
                // exists and is readable, while "name=rel" is kept because it is not absolute. A
                // value with no "=" or with several yields a length other than 2 and is always
                // kept. A trailing "=" also yields length 1, because split drops trailing empty
                // strings.
                String[] parts = fileNames[i].split("=");

                if (parts.length == 2) {
                    // The file should exist and be readable
                    File f = new File(parts[1]);
                    if (!parts[1].startsWith("/") || (f.exists() && f.canRead())) {
                        indexes.add(i);
                    }
                } else {
                    indexes.add(i);
                }
            }
            // Labels and values are copied through the same kept indexes. This relies on
            // entries[i] labelling fileNames[i] in the two resource arrays.
            String[] tempEntries = new String[indexes.size()];
            String[] tempValues = new String[indexes.size()];
            for (int j = 0, len = indexes.size(); j < len; j++) {
                tempEntries[j] = entries[indexes.get(j)];
                tempValues[j] = fileNames[indexes.get(j)];
            }

            power.setEntries(tempEntries);
            power.setEntryValues(tempValues);
            power.setOnPreferenceChangeListener(new IndexedChangeListener(29));
        }

        // Configure temperature
        Preference pref = screen.findPreference(getString(R.string.PREFSKEY_TEMP_MULTI));
        // This key and the monitoring key below are dereferenced without a check, so the XML must
        // define both.
        pref.setOnPreferenceChangeListener(new Errors(0));

        pref = screen.findPreference(getString(R.string.PREFSKEY_BATT_MONITORING));
        pref.setOnPreferenceChangeListener(new PrefChangeHandler(activity, 2));

        power = (ListPreference) screen.findPreference(getString(R.string.PREFSKEY_MA_MONITORING));
        if (power != null) {
            // The summary starts as the label of the current entry. The rate preference is then
            // bound with the current rate ID.
            power.setSummary(power.getEntry());
            activity.bindPreferenceChange(power, PrefsHolder.getInstance().getRateID(), new PreferenceCallback(20, power));
        }
    }

    @Override
    public final String getHelpUrl() {
        return "https://app-docs.example/wp/?p=340";
    }

    @Override
    public final void onPause() {
        // The refresh runs only while attached, so settings changed on this screen are applied.
        super.onPause();

        lib3c_ui_settings activity = (lib3c_ui_settings) getActivity();
        if (activity != null) {
            BatteryMonitor.refresh(activity);
        }
    }

}
