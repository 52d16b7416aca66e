/*
 * Shows one wizard step by inflating a fixed layout into the container and returning the base
 * fragment's root view.
 */
package app.battery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ccc71.bmw.R;

public class BatteryWizardStepFragment extends BaseFragment {
	private final static int LAYOUT = R.layout.at_battery_wizard_1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflateLayout(container, inflater, LAYOUT);
		return rootView;
	}
}
