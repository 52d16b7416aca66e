package lib3c.app.battery_monitor.prefs;

import android.content.Intent;
import android.os.RemoteException;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.Log;

import app.battery.ApplySettingsTask;
import app.battery.BackgroundTask;
import app.battery.BatteryInfo;
import app.battery.BatteryMonitor;
import app.battery.CalibrationClickListener2;
import common.CapacityOverrideListener;
import common.CapacityOverrideTask;
import common.ChargerConfigChangeListener;
import app.battery.PermissionUtil;
import app.battery.PreferenceChangeListener;
import app.battery.ProFeatures;
import app.battery.ResourceIds2;

import lib3c.app.battery_monitor.activities.charger_definition;
import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Reads battery state from the monitor service in the background. It then fills the capacity
 * preference and sets up the charger preferences on the calibration screen.
 */
public class CapacityTask extends BackgroundTask {
    private final battery_calibration_prefs fragment;
    private final lib3c_ui_settings settings;
    private final PreferenceScreen root;
    public BatteryInfo info;

    public CapacityTask(final battery_calibration_prefs fragment, final lib3c_ui_settings settings, final PreferenceScreen root) {
        super(10);
        this.fragment = fragment;
        this.settings = settings;
        this.root = root;
    }

    @Override
    public Object runInBackground(final Object[] params) {
        // The monitor may be null. It is still passed to release, and release runs whether or not
        // the reads succeed.
        BatteryMonitor monitor = BatteryMonitor.acquire(settings);
        BatteryInfo res = new BatteryInfo();
        if (monitor != null && monitor.service != null) {
            try {
                boolean enabled = monitor.service.isEnabled();
                // The capacity field takes a different reading depending on whether the service is
                // enabled.
                if (!enabled) {
                    res.capacity = monitor.service.getPowerSource();
                } else {
                    res.capacity = monitor.service.getCurrentNow();
                }
                res.charging = monitor.service.isCharging();
                res.usbPowered = monitor.service.isUsbPowered();

                res.chargeNow = monitor.service.getChargeNow();
                res.wirelessPowered = monitor.service.isWirelessPowered();
                // This is set only after every read succeeds. A RemoteException leaves it unset,
                // and the fields read before the failure keep their values.
                res.available = true;
            } catch (RemoteException e) {
                Log.e("3c.app.bm", "Failed to get battery information", e);
            }
        }
        BatteryMonitor.release(settings, monitor);
        // info is always assigned, even when no service was reached, so onPostRun reads it without
        // a null check.
        info = res;
        return null;
    }

    @Override
    public void onPostRun(final Object result) {
        // The activity may be closing by the time the task ends; if so, its preferences are left
        // untouched.
        if (settings.isFinishing()) {
            return;
        }

        EditTextPreference capacityDock = (EditTextPreference) root.findPreference(fragment.getString(ResourceIds2.PREFSKEY_CAPACITY_DOCK));
        settings.resetPreference(ResourceIds2.PREFSKEY_CAPACITY_DOCK);
        // Dock capacity is kept only while on USB power.
        if (!info.usbPowered) {
            settings.removePreference(root, ResourceIds2.PREFSKEY_CAPACITY_DOCK, capacityDock);
        }

        // Get the capacity from monitor daemon
        EditTextPreference capacityPref = (EditTextPreference) root.findPreference(fragment.getString(ResourceIds2.PREFSKEY_CAPACITY));
        // Not null-checked, so the calibration layout must contain the capacity preference.
        capacityPref.setText(String.valueOf(info.capacity));

        // The same preference gets a different change listener depending on whether the battery
        // was charging when read.
        if (info.charging) {
            capacityPref.setSummary(ResourceIds2.prefs_summary_capacity_ok);
            capacityPref.setOnPreferenceChangeListener(new PreferenceChangeListener(this, settings));
        } else {
            // Capacity preference change listener
            capacityPref.setOnPreferenceChangeListener(new CapacityOverrideListener(this, settings));
        }

        settings.resetPreference(ResourceIds2.PREFSKEY_CHARGER_CONFIG);
        settings.resetPreference(ResourceIds2.PREFSKEY_AC_CHARGER);
        settings.resetPreference(ResourceIds2.PREFSKEY_USB_CHARGER);
        // Without wireless power, all three charger preferences are removed. With it, they stay
        // and get listeners.
        if (!info.wirelessPowered) {
            Preference chargePref = root.findPreference(fragment.getString(ResourceIds2.PREFSKEY_AC_CHARGER));
            settings.removePreference(root, ResourceIds2.PREFSKEY_AC_CHARGER, chargePref);
            Preference usbChargePref = root.findPreference(fragment.getString(ResourceIds2.PREFSKEY_USB_CHARGER));
            settings.removePreference(root, ResourceIds2.PREFSKEY_USB_CHARGER, usbChargePref);
            Preference configPref = root.findPreference(fragment.getString(ResourceIds2.PREFSKEY_CHARGER_CONFIG));
            settings.removePreference(root, ResourceIds2.PREFSKEY_CHARGER_CONFIG, configPref);
        } else {
            Preference acChargerPref = root.findPreference(fragment.getString(ResourceIds2.PREFSKEY_AC_CHARGER));
            if (acChargerPref != null) {
                acChargerPref.setOnPreferenceClickListener(new CalibrationClickListener2(this, settings));
            }

            Preference originalConfigPref = root.findPreference(fragment.getString(ResourceIds2.PREFSKEY_CHARGER_CONFIG));
            // Unlike the AC charger preference above, this one is assumed to be present.
            originalConfigPref.setOnPreferenceChangeListener(new ChargerConfigChangeListener(settings));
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
        // Non-numeric input is only logged. Returning true still lets the preference store the raw
        // text.
        String val = ((String) newValue);
        try {
            int sz = Integer.parseInt(val);
            new CapacityOverrideTask(this, settings, sz).execute(new Void[0]);
        } catch (Exception e) {
            Log.e("3c.app.bm", "Failed to override capacity: " + val);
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
            new ApplySettingsTask(this, settings, sz).execute(new Void[0]);
        } catch (Exception e) {
            Log.e("3c.app.bm", "Failed to update capacity: " + val);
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
        if (!PermissionUtil.isAllowed(settings, ProFeatures.getInAppPurchases().getChargerConfig())) {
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
        return PermissionUtil.isAllowed(settings, ProFeatures.getInAppPurchases().getChargerConfig());
    }
}
