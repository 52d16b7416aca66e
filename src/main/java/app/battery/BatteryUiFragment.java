package app.battery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import app.core.DisplayUtil;
import app.core.LimbMath;
import app.core.PrefsEditor;

import ccc71.bmw.R;

import lib3c.app.battery_monitor.wizards.at_wizard_battery;
import lib3c.ui.fragments.AppFilterFragment;
import lib3c.ui.widgets.lib3c_switch;

/**
 * Last wizard page ("ui"), shown while history is recorded: how the battery tabs show their
 * figures. Each change is saved at once and marked in the wizard's result: mA and mAh in place of
 * percents ("raw", the adapters' showRaw), and the markers tab ("tab").
 */
public class BatteryUiFragment extends AppFilterFragment implements CompoundButton.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        at_wizard_battery activity = (at_wizard_battery) getActivity();
        if (buttonView.getId() == R.id.s_raw) {
            LimbMath.savePreferMa(isChecked);
            if (activity != null)
                activity.includeRaw = true;
        } else {
            PrefsEditor editor = DisplayUtil.getEditor();
            editor.putBoolean(getAppContext().getString(R.string.PREFSKEY_MARKERS), isChecked);
            DisplayUtil.commit(editor);
            if (activity != null)
                activity.includeTab = true;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateLayout(inflater, container, R.layout.at_battery_wizard_5);

        lib3c_switch raw = rootView.findViewById(R.id.s_raw);
        raw.setChecked(LimbMath.isPreferMa());
        raw.setOnCheckedChangeListener(this);

        lib3c_switch markers = rootView.findViewById(R.id.s_markers);
        markers.setChecked(LimbMath.areMarkersEnabled(getAppContext()));
        markers.setOnCheckedChangeListener(this);
        return rootView;
    }
}
