package app.core;

import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import app.battery.ChargerDefinitionClickListener;

import ccc71.bmw.R;

import lib3c.app.battery_monitor.activities.charger_definition;
import lib3c.app.battery_monitor.prefs.battery_calibration_prefs;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_edit_preference;

/**
 * Kind 0: reads battery state from the monitor service in the background. It then fills the
 * capacity preference and sets up the charger preferences on the calibration screen. Kind 1, the
 * tweaks screen: the usable charge limiters and the charge limit field.
 */
public class PreferenceTask extends AsyncTaskBase {
    public final int kind;
    private final battery_calibration_prefs fragment;
    private final lib3c_ui_settings settings;
    private final PreferenceScreen root;
    public BatteryInfo info;
    public ListPreference limiterList;
    public lib3c_edit_preference limitField;
    public ChargeLimiterInfo[] limiters;

    public PreferenceTask(final battery_calibration_prefs fragment, final lib3c_ui_settings settings, final PreferenceScreen root) {
        super(10);
        this.kind = 0;
        this.fragment = fragment;
        this.settings = settings;
        this.root = root;
    }

    public PreferenceTask(int kind, lib3c_ui_settings settings, ListPreference limiterList, lib3c_edit_preference limitField) {
        this.kind = kind;
        this.fragment = null;
        this.settings = settings;
        this.root = null;
        this.limiterList = limiterList;
        this.limitField = limitField;
    }

    @Override
    public Object runInBackground(final Object[] params) {
        if (kind == 1) {
            limiters = BatteryStats.getChargeLimiters(settings);
            return null;
        }
        // The monitor may be null. It is still passed to release, and release runs whether or not
        // the reads succeed.
        BatteryMonitor monitor = BatteryMonitor.connect(settings);
        BatteryInfo res = new BatteryInfo();
        if (monitor != null && monitor.service != null) {
            try {
                boolean enabled = monitor.service.hasCustomCapacity();
                // A custom capacity, when set, is read in place of the device's.
                if (!enabled) {
                    res.capacity = monitor.service.getCapacity();
                } else {
                    res.capacity = monitor.service.getCustomCapacity();
                }
                res.pluggedIn = monitor.service.getPlugged() != 0;
                res.batteryPresent = monitor.service.isBatteryPresent();

                res.chargeCounter = monitor.service.getChargeCounter();
                res.present = monitor.service.isAvailable();
                // This is set only after every read succeeds. A RemoteException leaves it unset,
                // and the fields read before the failure keep their values.
                res.loaded = true;
            } catch (RemoteException e) {
                Log.e("3c.app.bm", "Failed to get battery information", e);
            }
        }
        BatteryMonitor.release(settings, monitor);
        // info is always assigned, even when no service was reached, so onResult reads it without
        // a null check.
        info = res;
        return null;
    }

    @Override
    public void onResult(final Object result) {
        // The activity may be closing, or its screen made again (the first opening, a theme
        // change), by the time the task ends; if so, its preferences are left untouched.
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

        EditTextPreference capacityDock = (EditTextPreference) root.findPreference(fragment.getString(R.string.PREFSKEY_CAPACITY_DOCK));
        settings.unregisterPreference(R.string.PREFSKEY_CAPACITY_DOCK);
        // Dock capacity is kept only with a dock (second) battery.
        if (!info.batteryPresent) {
            settings.registerPreference(root, R.string.PREFSKEY_CAPACITY_DOCK, capacityDock);
        }

        // Get the capacity from monitor daemon
        EditTextPreference capacityPref = (EditTextPreference) root.findPreference(fragment.getString(R.string.PREFSKEY_CAPACITY));
        // Not null-checked, so the calibration layout must contain the capacity preference.
        if (info.loaded) capacityPref.setText(String.valueOf(info.capacity));

        // The same preference gets a different change listener depending on whether the battery
        // was charging when read.
        if (info.pluggedIn) {
            capacityPref.setSummary(R.string.prefs_summary_capacity_ok);
            capacityPref.setOnPreferenceChangeListener(new PrefChangeHandler(settings, 0));
        } else {
            // Capacity preference change listener
            capacityPref.setOnPreferenceChangeListener(new PrefChangeHandler(settings, 1));
        }

        settings.unregisterPreference(R.string.PREFSKEY_CHARGER_CONFIG);
        settings.unregisterPreference(R.string.PREFSKEY_AC_CHARGER);
        settings.unregisterPreference(R.string.PREFSKEY_USB_CHARGER);
        // Without a current reader, all three charger preferences are removed. With it, they stay
        // and get listeners.
        if (info.loaded && !info.present) {
            Preference chargePref = root.findPreference(fragment.getString(R.string.PREFSKEY_AC_CHARGER));
            settings.registerPreference(root, R.string.PREFSKEY_AC_CHARGER, chargePref);
            Preference usbChargePref = root.findPreference(fragment.getString(R.string.PREFSKEY_USB_CHARGER));
            settings.registerPreference(root, R.string.PREFSKEY_USB_CHARGER, usbChargePref);
            Preference configPref = root.findPreference(fragment.getString(R.string.PREFSKEY_CHARGER_CONFIG));
            settings.registerPreference(root, R.string.PREFSKEY_CHARGER_CONFIG, configPref);
        } else {
            Preference acChargerPref = root.findPreference(fragment.getString(R.string.PREFSKEY_AC_CHARGER));
            if (acChargerPref != null) {
                acChargerPref.setOnPreferenceClickListener(new ChargerDefinitionClickListener(this, settings));
            }

            Preference originalConfigPref = root.findPreference(fragment.getString(R.string.PREFSKEY_CHARGER_CONFIG));
            // Unlike the AC charger preference above, this one is assumed to be present.
            originalConfigPref.setOnPreferenceChangeListener((preference, newValue) -> canChangeChargerConfig(settings, preference, newValue));
        }
    }

    /**
     * On capacity override change listener
     *
     * @param preference The preference changed
     * @param newValue   The new value
     * @return true if the new value can be used
     */
    public boolean onCapacityOverrideChange(final lib3c_ui_settings settings, final Preference preference, final Object newValue) {
        // Non-numeric input is logged and refused, so the preference keeps its previous value.
        String val = ((String) newValue);
        try {
            int sz = Integer.parseInt(val);
            new CapacityTask(settings, sz, 0).execute(new Void[0]);
        } catch (Exception e) {
            Log.e("3c.app.bm", "Failed to override capacity: " + val);
            return false;
        }
        return true;
    }

    /**
     * On capacity update change listener
     *
     * @param preference The preference changed
     * @param newValue   The new value
     * @return true if the new value can be used
     */
    public boolean onCapacityUpdateChange(final lib3c_ui_settings settings, final Preference preference, final Object newValue) {
        String val = ((String) newValue);
        try {
            int sz = Integer.parseInt(val);
            new CapacityTask(settings, sz, 1).execute(new Void[0]);
        } catch (Exception e) {
            Log.e("3c.app.bm", "Failed to update capacity: " + val);
            return false;
        }
        return true;
    }

    /**
     * On charger dialog open
     *
     * @param preference The preference changed
     * @return true if the new value can be used
     */
    public boolean openChargerDefinition(final lib3c_ui_settings settings, final Preference preference) {
        if (!PrefsGate.check(settings, PrefsHolder.getInstance().getChargerConfig())) {
            return false;
        }

        Intent intent = (new Intent(settings, charger_definition.class));
        // NEW_TASK lets the charger activity start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivity(intent);
        return true;
    }

    /**
     * Change gate: the new value is accepted only when the charger config feature is allowed.
     */
    public static boolean canChangeChargerConfig(lib3c_ui_settings settings, Preference preference, Object newValue) {
        return PrefsGate.check(settings, PrefsHolder.getInstance().getChargerConfig());
    }
}
