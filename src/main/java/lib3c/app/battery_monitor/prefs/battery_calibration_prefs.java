/*
 * Builds the battery calibration settings screen from XML and offers a dialog for editing the
 * millivolt range. onCreatePreferences wires the dock, percent-mV and mV-range preferences to the
 * hosting lib3c_ui_settings activity. showMvRangeDialog fills two text fields from the stored
 * range and passes them, with a calibration switch, to RangeSaveListener. Each time the fragment
 * pauses, BatteryMonitor is refreshed so edits made here take effect.
 */
package lib3c.app.battery_monitor.prefs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import app.core.AlertBuilder;
import app.core.BatteryMonitor;
import app.core.BatteryUtils;
import app.core.DialogClickHandler;
import app.core.MultiCallback;
import app.core.PreferenceCallback;
import app.core.PreferenceTask;
import app.core.PrefsHolder;
import app.core.RangeSaveListener;
import app.core.ToggleFieldsListener;

import ccc71.bmw.R;

import lib3c.ui.settings.fragments.lib3c_preference_fragment;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.widgets.lib3c_switch;

public class battery_calibration_prefs extends lib3c_preference_fragment {

    public final void showMvRangeDialog(final DialogClickHandler refresh) {
        final FragmentActivity activity = getActivity();

        // Index 0 of the returned pair fills the minimum field and index 1 fills the maximum
        // field.
        final int[] minmax = BatteryUtils.getMvRange(activity);

        final View view = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.at_battery_mv_range, null, false);
        final EditText rangeMin = view.findViewById(R.id.range_min_mv);
        rangeMin.setText(String.valueOf(minmax[0]));
        final EditText rangeMax = view.findViewById(R.id.range_max_mv);
        rangeMax.setText(String.valueOf(minmax[1]));
        final lib3c_switch calibrate = view.findViewById(R.id.cb_use_calibration);
        // The calibration switch is only usable when both stored limits are non-zero and differ.
        // For example, min 0 or min 3400 with max 3400 leaves it disabled with no listener
        // attached, so toggling it cannot change the fields.
        if (BatteryUtils.getMinMv(activity) == 0 || BatteryUtils.getMaxMv(activity) == 0 || BatteryUtils.getMinMv(activity) == BatteryUtils.getMaxMv(activity)) {
            calibrate.setEnabled(false);
        } else {
            calibrate.setOnCheckedChangeListener(new ToggleFieldsListener(rangeMin, activity, rangeMax));
        }

        // alert
        final AlertBuilder alertDialogBuilder = new AlertBuilder(activity);
        alertDialogBuilder.setCustomView(view);
        // OK gives the switch, both fields and the caller's refresh handler to RangeSaveListener.
        // Cancel has no listener, so it closes the dialog and this code stores nothing.
        alertDialogBuilder.setPositive(android.R.string.ok, new RangeSaveListener(calibrate, rangeMin, rangeMax, activity, refresh, 0));
        alertDialogBuilder.setNegative(android.R.string.cancel, null);
        alertDialogBuilder.showDialog(true, null);
    }

    @Override
    public final void onCreatePreferences(final String rootKey, Bundle savedInstanceState) {
        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.at_hcs_battery_calibration, rootKey);

        final lib3c_ui_settings activity = (lib3c_ui_settings) getActivity();
        // getActivity returns null while the fragment is detached. In that case the XML
        // preferences stay loaded but none of the bindings below are made.
        if (activity == null) return;

        // holder.group is the preference root from the base fragment, and every lookup below
        // searches it.
        final PreferenceScreen screen = holder.group;

        // Register dock
        activity.registerPreference(screen, R.string.PREFSKEY_CAPACITY_DOCK, null);

        new PreferenceTask(this, activity, screen).execute();

        // Configure mV as percent preference
        CheckBoxPreference pref = (CheckBoxPreference) screen.findPreference(getString(R.string.PREFSKEY_PERCENTMV));
        if (pref != null) {
            // The checkbox is bound to the current percent-mV setting, and changes are routed
            // through MultiCallback together with this fragment and the activity.
            activity.bindPreferenceChange(pref, PrefsHolder.getInstance().getPercentMV(), new MultiCallback(9, this, activity, pref));
        }

        Preference minmax = screen.findPreference(getString(R.string.PREFSKEY_MV_RANGE));
        if (minmax != null) {
            // The current percent-mV value is passed when binding the range item, alongside its
            // own click listener set on the next line.
            activity.bindLockedClick(screen, R.string.PREFSKEY_MV_RANGE, PrefsHolder.getInstance().getPercentMV());
            minmax.setOnPreferenceClickListener(new PreferenceCallback(19, this));
        }
    }

    @Override
    public final String getHelpUrl() {
        return "https://app-docs.example/wp/?p=341";
    }

    @Override
    public final void onPause() {
        // super.onPause runs first. The refresh is skipped when the fragment is no longer
        // attached.
        super.onPause();

        lib3c_ui_settings activity = (lib3c_ui_settings) getActivity();
        if (activity != null) {
            BatteryMonitor.refresh(activity);
        }
    }
}
