/*
 * onCreateView turns the stored interval value into a drop-down position, shows it with the saved
 * on/off state, and registers this fragment as listener of both widgets. Afterwards,
 * onCheckedChanged and onItemSelected save each change at once and keep the real-time warning, the
 * details text and the interval drop-down's enabled state in step. selectedPosition carries the
 * last shown position between them, so toggling the switch can decide the warning without
 * rereading preferences. Both turning monitoring on and reloadFilter can open the system
 * optimisation settings.
 */
package app.battery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.core.AppPaths;
import app.core.DisplayUtil;
import app.core.ModeCallback;
import app.core.PrefsEditor;
import app.core.WizardIntroFragment;

import ccc71.bmw.R;

import lib3c.app.battery_monitor.wizards.at_wizard_battery;
import lib3c.ui.fragments.AppFilterFragment;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_switch;

/**
 * Wizard page that turns monitoring on or off and picks the interval. Every change is written to
 * preferences at once and marks the activity's includeRec (the monitor restarts).
 */
@SuppressWarnings("WeakerAccess")
public class MonitoringWizardFragment extends AppFilterFragment implements lib3c_drop_down.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    /**
     * When null, onCheckedChanged leaves the host's Next button and tab 5 untouched.
     */
    public WizardCallback callback;
    /**
     * Set in onCreateView and onItemSelected. Positions 0 to 5 show the real-time warning.
     */
    private int selectedPosition;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Save new settings
        Context ctx = getAppContext();
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putBoolean(getAppContext().getString(R.string.PREFSKEY_BATT_MONITORING), isChecked);
        // The preference is committed before any UI is updated.
        DisplayUtil.commit(editor);

        // Adapt button label
        if (callback != null) {
            // The callback must be the WizardIntroFragment, or this cast throws. With monitoring
            // on, tab 5 follows and the button reads Next. With it off, this page is last, so the
            // button reads Finish.
            WizardIntroFragment host = (WizardIntroFragment) callback;
            if (isChecked) {
                ((Button) host.rootView.findViewById(ViewIds.button_next)).setText(StringIds.text_next);
                host.rootView.findViewById(ViewIds.button_tab_5).setVisibility(View.VISIBLE);
            } else {
                ((Button) host.rootView.findViewById(ViewIds.button_next)).setText(StringIds.text_finish);
                host.rootView.findViewById(ViewIds.button_tab_5).setVisibility(View.GONE);
            }
        }

        at_wizard_battery activity = (at_wizard_battery) getActivity();
        if (activity != null)
            activity.includeRec = true;

        // Show warnings?
        if (!isChecked) {
            rootView.findViewById(ViewIds.tv_real_time).setVisibility(View.INVISIBLE);
        } else {
            // Settings open only when both AppPaths.isMonitoringEnabled and
            // UiUtils.isDozeWhitelisted return true. reloadFilter uses the same check.
            if (AppPaths.isMonitoringEnabled(ctx)) {
                if (UiUtils.isDozeWhitelisted(ctx)) {
                    ModeCallback.openOptimisationSettings(getActivity());
                }
            }
            // Uses the same cut-off as onItemSelected and onCreateView: only positions 0 to 5 show
            // the warning.
            rootView.findViewById(ViewIds.tv_real_time).setVisibility(selectedPosition <= 5 ? View.VISIBLE : View.INVISIBLE);
        }

        // Enable interval dropdown
        lib3c_drop_down monitoring = (lib3c_drop_down) rootView.findViewById(ViewIds.dd_monitoring_interval);
        monitoring.setEnabled(isChecked);

        // Update details
        TextView details = (TextView) rootView.findViewById(ViewIds.tv_details);
        details.setText(isChecked ? StringIds.battery_wizard_3_details_on : StringIds.battery_wizard_3_details_off);
        // Secondary text colour of the current theme when on, opaque red when off.
        details.setTextColor(isChecked ? getResources().getColor(DisplayUtil.isLightTheme() ? android.R.color.secondary_text_light : android.R.color.secondary_text_dark) : 0xFFFF0000);
    }

    @Override
    public void onItemSelected(lib3c_drop_down dropDown, int position) {
        //Save setting

        Context ctx = getAppContext();
        PrefsEditor editor = DisplayUtil.getEditor();
        String key = ctx.getString(StringIds.PREFSKEY_MA_MONITORING);
        // Maps the drop down position to the stored interval value
        int value = (new int[]{0, 1, 13, 14, 15, 16, 2, 4, 8, 9, 5, 3, 6, 7, 10, 11, 12})[position];

        editor.putString(key, String.valueOf(value));
        selectedPosition = position;
        DisplayUtil.commit(editor);

        // Show warnings?
        if (position > 5) {
            rootView.findViewById(ViewIds.tv_real_time).setVisibility(View.INVISIBLE);
        } else {
            rootView.findViewById(ViewIds.tv_real_time).setVisibility(View.VISIBLE);
        }

        at_wizard_battery activity = (at_wizard_battery) getActivity();
        if (activity != null)
            activity.includeRec = true;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateLayout(inflater, container, R.layout.at_battery_wizard_4);

        // Drop down
        lib3c_drop_down monitoring = (lib3c_drop_down) rootView.findViewById(ViewIds.dd_monitoring_interval);
        monitoring.setEntries(getResources().getStringArray(ArrayResourceIds.settings_mA_monitoring_entries));

        Context ctx = getAppContext();
        boolean monitoring_enabled = AppPaths.isMonitoringEnabled(ctx);

        // This is the inverse of the table in onItemSelected: stored 13 gives position 2, and
        // saving position 2 writes 13 again.
        int[] positions = {0, 1, 6, 11, 7, 10, 12, 13, 8, 9, 14, 15, 16, 2, 3, 4, 5};
        String value = DisplayUtil.getPrefs().getString(ctx.getString(StringIds.PREFSKEY_MA_MONITORING), "0");
        // An absent key reads as "0", which gives position 0. Text that is not a number throws
        // NumberFormatException, and a number outside 0 to 16 throws when used as an index.
        int position = Integer.parseInt(value);

        //Convert old values
        int displayedPosition = positions[position];

        // Stored values 10, 11 and 12 map to positions 14, 15 and 16 and are shown as position 6.
        // For example, "11" gives positions[11] = 15, which becomes 6. The preference keeps 11
        // until the user picks an entry.
        if (displayedPosition >= 14) {
            displayedPosition = 6;
        }

        monitoring.setSelected(displayedPosition);
        // The warning logic in onCheckedChanged then uses 6, not the stored value's position.
        selectedPosition = displayedPosition;
        monitoring.setEnabled(monitoring_enabled);
        monitoring.setOnItemSelectedListener(this);

        View rt_warning = rootView.findViewById(ViewIds.tv_real_time);

        // On load the warning needs both conditions; after load, onItemSelected checks only the
        // position.
        if (displayedPosition <= 5 && monitoring_enabled) {
            rt_warning.setVisibility(View.VISIBLE);
        } else {
            rt_warning.setVisibility(View.INVISIBLE);
        }

        // Monitoring enable
        lib3c_switch toggle = (lib3c_switch) rootView.findViewById(ViewIds.s_record);
        toggle.setChecked(monitoring_enabled);
        toggle.setOnCheckedChangeListener(this);

        // Update details
        TextView details = (TextView) rootView.findViewById(ViewIds.tv_details);
        details.setText(monitoring_enabled ? StringIds.battery_wizard_3_details_on : StringIds.battery_wizard_3_details_off);
        details.setTextColor(monitoring_enabled ? getResources().getColor(DisplayUtil.isLightTheme() ? android.R.color.secondary_text_light : android.R.color.secondary_text_dark) : 0xFFFF0000);

        return rootView;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void reloadFilter() {
        // The base reload runs first, then the same optimisation-settings check as when monitoring
        // is switched on.
        super.reloadFilter();
        // Check warnings
        Context ctx = getAppContext();
        if (AppPaths.isMonitoringEnabled(ctx)) {
            if (UiUtils.isDozeWhitelisted(ctx)) {
                ModeCallback.openOptimisationSettings(getActivity());
            }
        }
    }

    /**
     * Whatever implements this is cast to WizardIntroFragment in onCheckedChanged.
     */
    public interface WizardCallback {
    }
}
