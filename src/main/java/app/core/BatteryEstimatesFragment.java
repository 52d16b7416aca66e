/*
 * Fills a battery estimates screen each time data is refreshed. It builds an estimate from the
 * current battery info and derives four time values, scaled by how much charge is left. Those
 * values color the estimates list and the graph. The list adapter is created only once, while the
 * graph and the last-measure text are updated on every call. A background load task then gets the
 * same four values. onCreateView and onConfigurationChanged supply rootView, which refreshData
 * queries, so a layout must be inflated before refreshData runs.
 */
package app.core;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import ccc71.bmw.R;

import lib3c.app.battery.widgets.ccc71_ge_view;

public class BatteryEstimatesFragment extends BaseFragment  {


    /**
     * Latest estimate, replaced on every refresh that has battery info.
     */
    public BatteryEstimate estimate;
    /**
     * Passed to the graph with the estimates; -1 until something else sets it.
     */
    public int selectedGroup = -1;
    /**
     * Rows of {color, value} handed to the graph.
     */
    public int[][] graphColors;

    @Override
    public final void refreshData() {
        // Without battery info nothing is computed, and estimate and graphColors keep their
        // previous values.
        if (batteryInfo == null)
            return;

        estimate = BatteryUtils.getEstimation(getAppContext(), batteryInfo.chargeCounter, batteryInfo.voltage);

        int fullCharge = 100;
        if (batteryInfo.batteryPresent) {
            // timeoutMs must be non-zero here and below, or the integer division throws
            // ArithmeticException. Example: voltageMv 50, timeoutMs 200 gives 100 + 5000/200 =
            // 125.
            fullCharge += batteryInfo.voltageMv * 100 / batteryInfo.timeoutMs;
        }

        int currentCharge = batteryInfo.chargeCounter;
        if (batteryInfo.batteryPresent) {
            // Example: chargeCounter 40, timeout 100, voltageMv 50, timeoutMs 200 gives 40 +
            // 5000/200 = 65.
            currentCharge += batteryInfo.timeout * batteryInfo.voltageMv / batteryInfo.timeoutMs;
        }

        int fullChargerLevel = batteryInfo.status;
        if (batteryInfo.batteryPresent) {
            fullChargerLevel += batteryInfo.temperatureRaw;
        }

        int goodChargerLevel;
        int poorChargerLevel;
        int chargerLevel;
        int wirelessCharger;
        if (batteryInfo.batteryPresent) {
            // scale replaces chargeCounter as the last helper argument: it is 100 when voltage is
            // zero and 0 otherwise.
            final int scale = batteryInfo.voltage == 0 ? 100 : 0;
            final int good = ListHelper.getEstimatedSeconds(estimate, batteryInfo.voltage, scale);
            final int poor = ListHelper.getDischargeEstimate(estimate, batteryInfo.voltage, scale);
            final int charger = ListHelper.computeTimeEstimate(estimate, good, poor, batteryInfo.voltage, scale, batteryInfo.timeoutMs, fullChargerLevel);
            final int wireless = ListHelper.estimateRealtime(batteryInfo.voltage, scale, batteryInfo.timeoutMs, fullChargerLevel);
            // With the numbers above and a non-zero voltage, factor is 125 - 65 = 60, so a good
            // value of 300 becomes 300 * 60 / 100 = 180.
            final int factor = batteryInfo.voltage == 0 ? fullCharge : fullCharge-currentCharge;
            goodChargerLevel = good * factor / 100;
            poorChargerLevel = poor * factor / 100;
            chargerLevel = charger * factor / 100;
            wirelessCharger = wireless * factor / 100;
        } else {
            // Without a battery present, chargeCounter is passed straight through and no factor
            // scaling is applied.
            goodChargerLevel = ListHelper.getEstimatedSeconds(estimate, batteryInfo.voltage, batteryInfo.chargeCounter);
            poorChargerLevel = ListHelper.getDischargeEstimate(estimate, batteryInfo.voltage, batteryInfo.chargeCounter);
            chargerLevel = ListHelper.computeTimeEstimate(estimate, goodChargerLevel, poorChargerLevel, batteryInfo.voltage, batteryInfo.chargeCounter, batteryInfo.timeoutMs, fullChargerLevel);
            wirelessCharger = ListHelper.estimateRealtime(batteryInfo.voltage, batteryInfo.chargeCounter, batteryInfo.timeoutMs, fullChargerLevel);
        }
        // The green row carries the wireless value and the gray row the charger value, which is a
        // different order from finalColors.
        graphColors = new int[][]
        {
            new int[] { Color.BLUE, goodChargerLevel },
            new int[] { Color.RED, poorChargerLevel },
            new int[] { Color.GREEN, wirelessCharger },
            new int[] { Color.LTGRAY, chargerLevel },
        };

        ExpandableListView groupList = (ExpandableListView) rootView.findViewById(R.id.elv_estimates);

        int[] finalColors = {goodChargerLevel, poorChargerLevel, chargerLevel, wirelessCharger};

        // fill the estimates list once, keeping its expanded state
        if (groupList.getAdapter() == null) {
            // The state is captured before setAdapter and restored after expandGroup(0), so groups
            // the user had opened stay open; on later calls the existing adapter is left as is.
            Bundle expanded = ThemeHelper.saveState(groupList);
            BaseExpandableListAdapter groupAdapter = new EstimatesAdapter(getActivity(), batteryInfo.voltage != 0, estimate, batteryInfo, finalColors, 0L, 0L);
            groupList.setAdapter(groupAdapter);
            groupList.expandGroup(0);
            groupAdapter.notifyDataSetChanged();
            ThemeHelper.restoreState(groupList, expanded);
        }

        // update the last measure UI
        TextView txt_last_measure = (TextView) rootView.findViewById(R.id.txt_last_measure);
        // Appending to an empty string gives the string form of the level; the same is done for
        // the measured counter.
        String text = StringUtils.concat(new StringBuilder(), estimate.level, "");
        String measured = StringUtils.concat(new StringBuilder(), batteryInfo.chargeCounter, "");
        // The time difference is divided by 1000 before formatting, so 90000 becomes 90.
        String elapsed = FormatUtils.formatDuration((MiscUtils.now() - estimate.timestamp) / 1000L);
        txt_last_measure.setText(getString(R.string.text_last_measure, text, measured, elapsed));

        final ccc71_ge_view graph = (ccc71_ge_view) rootView.findViewById(R.id.bmw_graph);
        graph.setBatteryData(batteryInfo.technology, batteryInfo.chargeCounter, batteryInfo.voltage);
        graph.setVisibility(View.VISIBLE);
        graph.setOnClickListener(new ClickHandler(2, this, graph));
        graph.setEstimates(estimate.timestamp, selectedGroup, graphColors);
        // History is drawn only when historyStore is set, and it is read from the static
        // BatteryHistoryStore.cachedHistory.
        if (historyStore != null) {
            graph.setData(BatteryHistoryStore.cachedHistory, LimbMath.graphTitleIds[0]);
            graph.setThemeColor(BatteryUtils.isGraphThemeColor());
        }

        // continue loading in a background task
        AsyncTaskBase ge_task = new EstimatesLoadTask(this, finalColors);
        // Runs on the shared BackgroundTask.executor with no arguments, then is handed to addTask.
        ge_task.execute(BackgroundTask.executor, new Void[0]);
        addTask(ge_task);
    }

    @Override
    public final String getTitle() {
        // Always returns an empty title.
        return "";
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // The layout is reset before super and refreshData, so refreshData finds its views in the
        // new layout.
        resetLayout(R.layout.at_battery_estimates);
        super.onConfigurationChanged(newConfig);
        refreshData();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflation fills rootView, the view that refreshData later queries.
        inflateLayout(inflater, container, R.layout.at_battery_estimates);
        return rootView;
    }
}
