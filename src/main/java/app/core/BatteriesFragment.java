package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ccc71.bmw.R;

/**
 * Shows the comparison layout; its data comes from a ChartHolder (mode 1) registered through trackTask.
 */
public class BatteriesFragment extends BaseFragment {
    /** True from the start of a load until ChartHolder has built the table. */
    public boolean updating;

    @Override
    public final String getHelpUrl() {
        return "https://help.example/android/?q=node/581";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateLayout(inflater, container, R.layout.at_battery_compare);
        return rootView;
    }

    /** Loads the batteries each time the tab is shown, and when its data is read again. */
    @Override
    public final void onShown() {
        refreshBatteries();
    }

    @Override
    public final void refreshUi() {
        refreshBatteries();
    }

    /** Loads the batteries again, also after one was edited or deleted (BatteryLoadTask 8 and 9). */
    public final void refreshBatteries() {
        updating = true;
        trackTask(new ChartHolder(this).execute());
    }

    /** ChartHolder has read the batteries: it leaves the fragment's pending tasks. */
    public final void onBatteriesLoaded(ChartHolder task) {
        unregisterTask(task);
    }
}
