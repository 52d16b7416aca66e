package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ccc71.bmw.R;

/**
 * The batteries tab: the table comparing the batteries the user defined, built by ChartHolder
 * (mode 1) from the battery database.
 */
public class BatteriesFragment extends BaseFragment {
    /** True while the table is being built. */
    public boolean updating;
    /** The batteries last read, with the current battery's estimate. */
    public Battery[] batteries;

    @Override
    public String getHelpUrl() {
        return "https://help.example/android/?q=node/581";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateLayout(inflater, container, R.layout.at_battery_compare);
        refreshBatteries();
        return this.rootView;
    }

    /** Reads the batteries again and rebuilds the table. */
    public void refreshBatteries() {
        if (this.updating || isFragmentDetached()) {
            return;
        }
        this.updating = true;
        ChartHolder task = new ChartHolder(this);
        addTask(task);
        task.execute();
    }

    @Override
    public void refreshUi() {
        refreshBatteries();
    }

    /** Called from the loading thread with the batteries read. */
    public void onBatteriesLoaded(ChartHolder holder) {
        this.batteries = (Battery[]) holder.data;
    }
}
