package app.battery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ccc71.bmw.R;

/**
 * Shows the comparison layout; its data comes from a CompareLoadTask registered through trackTask.
 */
public class BatteryCompareFragment extends BaseFragment2 {
    @Override
    public final String getHelpUrl() {
        return "https://help.example/android/?q=node/581";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateLayout(container, inflater, R.layout.at_battery_compare);
        return rootView;
    }

    @Override
    public final void loadData() {
        trackTask(new CompareLoadTask(this).executeUI());
    }
}
