/*
 * Fragment page that inflates the at_battery_wizard_1 layout and returns the view held in rootView
 * as its content.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ccc71.bmw.R;

import lib3c.ui.fragments.AppFilterFragment;

public class BatteryWizardPage extends AppFilterFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflateLayout(inflater, container, R.layout.at_battery_wizard_1);
        return this.rootView;
    }

}
