package app.core;

import android.os.RemoteException;
import android.util.Log;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceScreen;

import ccc71.bmw.R;

import lib3c.app.battery_monitor.prefs.battery_calibration_prefs;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_edit_preference;

/**
 * Fills battery settings from what is read in the background. Kind 0, the calibration screen: the
 * capacity from the battery service, the dock capacity when a second battery is there, and the
 * capacity's change handling (update while charging, override else). Kind 1, the tweaks screen:
 * the usable charge limiters and the charge limit field.
 */
public final class PreferenceTask extends AsyncTaskBase<Void, Void, Void> {
    public final int kind;
    public final lib3c_ui_settings settings;
    public battery_calibration_prefs fragment;
    public PreferenceScreen screen;
    public ListPreference limiterList;
    public lib3c_edit_preference limitField;

    // read in the background
    public int capacity;
    public boolean charging;
    public boolean hasDock;
    public ChargeLimiterInfo[] limiters;

    public PreferenceTask(battery_calibration_prefs fragment, lib3c_ui_settings settings, PreferenceScreen screen) {
        this.kind = 0;
        this.fragment = fragment;
        this.settings = settings;
        this.screen = screen;
    }

    public PreferenceTask(int kind, lib3c_ui_settings settings, ListPreference limiterList, lib3c_edit_preference limitField) {
        this.kind = kind;
        this.settings = settings;
        this.limiterList = limiterList;
        this.limitField = limitField;
    }

    @Override
    public Void doInBackground(Void[] params) {
        if (kind == 1) {
            limiters = BatteryStats.getChargeLimiters(settings);
            return null;
        }
        BatteryMonitor monitor = BatteryMonitor.connect(settings);
        if (monitor != null && monitor.service != null) {
            try {
                capacity = monitor.service.getCapacity();
                charging = monitor.service.getPlugged() != 0;
                hasDock = monitor.service.isBatteryPresent();
            } catch (RemoteException e) {
                Log.e("3c.app.bm", "Failed to get battery information", e);
            }
        }
        BatteryMonitor.disconnect(settings, monitor);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // the screen may be closing, or made again (theme change), by now
        if (settings.isFinishing() || (fragment != null && !fragment.isAdded())) {
            return;
        }
        if (kind == 1) {
            if (limiters == null || limiters.length == 0) {
                limiterList.setEnabled(false);
                if (limitField != null) limitField.setEnabled(false);
                return;
            }
            String[] labels = new String[limiters.length];
            String[] values = new String[limiters.length];
            for (int i = 0; i < limiters.length; i++) {
                labels[i] = limiters[i].label;
                values[i] = limiters[i].value;
            }
            limiterList.setEntries(labels);
            limiterList.setEntryValues(values);
            limiterList.setEnabled(true);
            return;
        }

        // the dock capacity is shown again (the fragment hid it) only with a second battery
        if (hasDock) {
            settings.unregisterPreference(R.string.PREFSKEY_CAPACITY_DOCK);
        }

        EditTextPreference capacityPref = screen.findPreference(fragment.getString(R.string.PREFSKEY_CAPACITY));
        if (capacityPref != null) {
            if (capacity != 0) {
                capacityPref.setText(String.valueOf(capacity));
            }
            // While charging the capacity can be measured, so a change updates it; else it
            // overrides it.
            if (charging) {
                capacityPref.setSummary(R.string.prefs_summary_capacity_ok);
                capacityPref.setOnPreferenceChangeListener(new PrefChangeHandler(settings, 1));
            } else {
                capacityPref.setOnPreferenceChangeListener(new PrefChangeHandler(settings, 0));
            }
        }
    }
}
