/*
 * Builds a battery estimates screen with a graph and an expandable two-group list of drain and
 * charge times, all derived from the shared batteryState and a BatteryEstimate loaded for its
 * level and charge mode. refresh recomputes four headline estimates, stores them in gd for the
 * graph and in a values array for the list, and fills the graph and the last-measure text. It then
 * starts a BackgroundTask that derives average on and off rates from BatteryHistory.records and
 * swaps in a new list adapter carrying those rates. EstimatesListAdapter turns the same state into
 * rows, putting the charge group first whenever the charge mode is not 0.
 */
package app.battery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import lib3c.app.battery_monitor.widgets.ccc71_ge_view;
import lib3c.ui.widgets.lib3c_separator_view;

/**
 * Fragment whose refresh must run after batteryState is set; until then it leaves the views
 * untouched.
 */
public class BatteryEstimatesFragment extends BatteryMonitorFragment
{
    /**
     * Estimate loaded in refresh; selectNextEstimate and the background task read it afterwards,
     * so it must be set before either runs.
     */
    public BatteryEstimate estimates;
    /**
     * Graph series as {color, value} pairs, ordered unp, unpe, avgc, unpiv; selectNextEstimate
     * walks this array by index.
     */
    public int[][] gd;

    /**
     * Index into gd of the estimate highlighted on the graph; -1 means none has been picked yet.
     */
    public int selectedIndex = -1;

    @Override
    public String getHelpUrl() {
        return "https://docs.example/android/?q=node/583";
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The layout is inflated again before the superclass handles the change, and refresh then
        // repopulates the new views from the current state.
        inflateLayout(LayoutRes.at_battery_estimates);
        super.onConfigurationChanged(newConfig);
        refresh();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(inflater, container, LayoutRes.at_battery_estimates);
        return view;
    }

    /**
     * Here we compute the estimates
     */
    @Override
    @SuppressLint({"InlinedApi","StringFormatInvalid"})
    public void refresh() {
        // Without a battery state there is nothing to compute, so the graph, list and texts keep
        // whatever they last showed.
        if (batteryState == null) {
            // battery state not available yet
            return;
        }

        // Loaded for the current level and charge mode; both the graph and the adapter read this
        // object.
        estimates = GraphHelper.loadEstimation(getFragmentContext(), batteryState.level, batteryState.chargeMode);

        // Compute estimate parameters and values
        int remainingCharge;
        // Charge above the nominal 100 percent, expressed in percent of maxCharge, is added to 100
        // to give the reference. For example charged 500 and maxCharge 2000 give remainingCharge
        // 25 and chargeAtReference 125; without data it stays at 100.
        int chargeAtReference;
        if (batteryState.hasData) {
            remainingCharge = 100 * batteryState.charged / batteryState.maxCharge;
        } else {
            remainingCharge = 0;
        }
        chargeAtReference = 100 + remainingCharge;

        // Starting level is the reported level plus the extra level scaled by the same
        // charged/maxCharge ratio; with level 60, extraLevel 40 and the numbers above this is 60 +
        // 40*500/2000 = 70.
        int startLevel = batteryState.level;
        if (batteryState.hasData)
            startLevel += batteryState.extraLevel * batteryState.charged / batteryState.maxCharge;

        int capacity = batteryState.maxCharge;

        // Time offset passed into interpolateValue and estimateFromRate; extraTime is added only
        // when extra data exists.
        int drift = batteryState.baseTime;
        if (batteryState.hasData)
            drift += batteryState.extraTime;

        // Four estimates for the same target: unp from getTimeToLevel, unpe from getTimeEstimate,
        // unpiv interpolated from those two, and avgc from the rate. Their order here sets the
        // indexes used by the values array below.
        int unp;
        int unpe;
        int unpiv;
        int avgc;
        // With data, each estimate is first computed over the full range (target 100 in mode 0,
        // target 0 otherwise) and then scaled. In mode 0 it is multiplied by
        // chargeAtReference/100; otherwise by (chargeAtReference - startLevel)/100, so with 125
        // and 70 an unp of 200 becomes 200*55/100 = 110.
        if (batteryState.hasData) {
            unp = EstimateCalculator.getTimeToLevel(estimates, batteryState.chargeMode, batteryState.chargeMode == 0 ? 100 : 0);
            unpe = EstimateCalculator.getTimeEstimate(estimates, batteryState.chargeMode, batteryState.chargeMode == 0 ? 100 : 0);
            unpiv = EstimateCalculator.interpolateValue(estimates, unp, unpe, batteryState.chargeMode, batteryState.chargeMode == 0 ? 100 : 0, batteryState.maxCharge, drift);
            avgc = EstimateCalculator.estimateFromRate(batteryState.chargeMode, batteryState.chargeMode == 0 ? 100 : 0, batteryState.maxCharge, drift);

            // scale the full-range estimates to the charge at reference
            unp = unp * (batteryState.chargeMode == 0 ? chargeAtReference : chargeAtReference - startLevel) / 100;
            unpe = unpe * (batteryState.chargeMode == 0 ? chargeAtReference : chargeAtReference - startLevel) / 100;
            unpiv = unpiv * (batteryState.chargeMode == 0 ? chargeAtReference : chargeAtReference - startLevel) / 100;
            avgc = avgc * (batteryState.chargeMode == 0 ? chargeAtReference : chargeAtReference - startLevel) / 100;
        } else {
            // Without extra data the estimates target the current level directly and no scaling is
            // applied.
            unp = EstimateCalculator.getTimeToLevel(estimates, batteryState.chargeMode, batteryState.level);
            unpe = EstimateCalculator.getTimeEstimate(estimates, batteryState.chargeMode, batteryState.level);
            unpiv = EstimateCalculator.interpolateValue(estimates, unp, unpe, batteryState.chargeMode, batteryState.level, batteryState.maxCharge, drift);
            avgc = EstimateCalculator.estimateFromRate(batteryState.chargeMode, batteryState.level, batteryState.maxCharge, drift);
        }

        // store computed values for graph
        gd = new int[][] {
                {Color.BLUE, unp},
                {Color.RED, unpe},
                {Color.GREEN, avgc},
                {Color.LTGRAY, unpiv},
        };

        // Passed to the adapter in this order; index 2 (unpiv) is the value shown in one group
        // header.
        int[] values = new int[] {
                unp, unpe, unpiv, avgc,
        };

        // Create adapter if necessary
        final ExpandableListView elv = view.findViewById(ViewIds.elv_estimates);
        // An adapter is built here only when the list has none; it carries zero rates until the
        // background task replaces it with one holding the computed rates.
        if (elv.getAdapter() == null) {
            Bundle expandState = ViewUtils.saveState(elv);
            final BaseExpandableListAdapter adapter = new EstimatesListAdapter(getFragmentContext(), batteryState.chargeMode != 0, estimates, batteryState, values, 0L, 0L);
            elv.setAdapter(adapter);
            // Group 0 is expanded after the adapter is set, then the saved expansion state is
            // applied on top of it.
            elv.expandGroup(0);
            adapter.notifyDataSetChanged();

            // restore expansion state once the adapter has been set
            ViewUtils.restoreState(elv, expandState);
        }

        // other fields
        String status = StringUtils.concat(new StringBuilder(), estimates.level, "%");
        ((TextView) view.findViewById(ViewIds.txt_last_measure)).setText(getString(StringIds.text_last_measure, status, StringUtils.concat(new StringBuilder(), batteryState.level, "%"), ValueFormatter.format((StringUtils.now() - estimates.time) / 1000L)));

        // update graph
        final ccc71_ge_view ge = view.findViewById(ViewIds.bmw_graph);
        // The graph receives the samples and level before setEstimates so it can place the
        // estimate curves against them.
        ge.setBatteryData(batteryState.samples, batteryState.level, batteryState.chargeMode);
        ge.setVisibility(View.VISIBLE);
        // The click listener is set again on every refresh; each click moves the highlight to
        // another non-zero estimate in gd.
        ge.setOnClickListener(v -> selectNextEstimate(ge, v));
        ge.setEstimates(estimates.time, selectedIndex, gd);

        // The history series is drawn only when a battery history object exists; otherwise the
        // graph shows just the samples and estimates.
        if (batteryHistory != null) {
            ge.setData(GraphHelper.GraphMode.Percent, BatteryHistory.records, EstimateCalculator.graphTitles[0]);
            ge.setThemeColor(GraphHelper.showGraphsInColor());
        }

        // Compute average drain rates from history in the background
        BackgroundTask<Void, Void, Void> private_task = new BackgroundTask<Void, Void, Void>(10) {
            // Most negative average rates found in the history, for screen off and screen on; any
            // positive value is clamped to 0.
            public long offRateMin;
            public long onRateMin;

            // Times derived from the minimum rates; they are handed to the adapter as its cell
            // standby and screen-on times.
            public long offRate;
            public long onRate;

            {
                // Initialize member values
                offRateMin = 0;
                onRateMin = 0;

                offRate = 0;
                onRate = 0;
            }

            @Override
            public Void doInBackground(Void... params) {
                // A stopped fragment cancels the task without interrupting it and computes
                // nothing.
                if (BatteryEstimatesFragment.this.isStopped()) {
                    cancel(false);
                    return null;
                }

                // Each record is fed to a BatteryMarker that ignores negative rates, after which
                // computeAverages supplies the minimum rates read below.
                if (batteryHistory != null) {
                    ArrayList<BatteryRecord> records = BatteryHistory.records;
                    if (records != null) {
                        int numRecords = records.size();
                        if (numRecords != 0) {
                            BatteryMarker bm = new BatteryMarker();
                            bm.ignoreNegativeRates = true;
                            for (int i = 0; i<numRecords; i++) {
                                bm.addSample(records.get(i), false);
                            }
                            bm.computeAverages();
                            offRateMin = bm.offRateMin;
                            onRateMin = bm.onRateMin;

                            // positive rates are clamped to zero
                            if (offRateMin > 0) offRateMin = 0;
                            if (onRateMin > 0) onRateMin = 0;

                            // same reference level as used for the estimates
                            int startLevel = batteryState.level;
                            if (batteryState.hasData)
                                startLevel += batteryState.extraLevel * batteryState.charged / batteryState.maxCharge;

                            // A zero rate yields 0 rather than dividing by zero. With startLevel
                            // 70 and offRateMin -20, offRate = -70*3600*100 / -20 = 1,260,000; the
                            // minus sign turns the negative rate into a positive time.
                            offRate = offRateMin != 0 ? -startLevel * 60 * 60 * 100 / offRateMin : 0;
                            onRate = onRateMin != 0 ? -startLevel * 60 * 60 * 100 / onRateMin : 0;
                        }
                    }
                    // When a history object exists, the task removes itself from activeInstances,
                    // the list refresh added it to.
                    activeInstances.remove(this);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void dummy) {
                // Views of a stopped fragment are not touched after the background work finishes.
                if (BatteryEstimatesFragment.this.isStopped())
                    return;

                // Update list
                final ExpandableListView elv = view.findViewById(ViewIds.elv_estimates);
                Bundle expandState = ViewUtils.saveState(elv);
                // The adapter is replaced rather than updated because its rate fields are final;
                // onRate and offRate fill the screen-on and cell-standby slots, and the expansion
                // state is saved and restored around the swap.
                final BaseExpandableListAdapter adapter = new EstimatesListAdapter(getFragmentContext(), batteryState.chargeMode != 0, estimates, batteryState, values, onRate, offRate);
                elv.setAdapter(adapter);
                adapter.notifyDataSetInvalidated();
                ViewUtils.restoreState(elv, expandState);
            }
        }.execute();
        // The running task is tracked in activeInstances right after it starts.
        activeInstances.add(private_task);
    }

    /**
     * Moves the graph highlight to the next estimate in gd with a non-zero value, wrapping to
     * index 0 past the end, then pushes the new index to the graph.
     */
    public void selectNextEstimate(ccc71_ge_view ge, View v) {
        int sum = 0;
        for (int[] dataitem : gd) {
            sum += dataitem[1];
        }

        // A zero sum leaves selectedIndex unchanged. A non-zero sum proves at least one non-zero
        // entry exists, so the search loop always ends.
        if (sum != 0) {
            selectedIndex = ge.getMaxIndex();
            // Stepping starts just after the graph's getMaxIndex. With values {0, 5, 0, 7} and
            // getMaxIndex returning 1, it tries 2 (zero) and stops at 3.
            do {
                selectedIndex++;
                if (selectedIndex >= gd.length)
                    selectedIndex = 0;
            } while (gd[selectedIndex][1] == 0);
        }
        ge.setEstimates(estimates.time, selectedIndex, gd);
    }


    /**
     * Two-group list adapter; when reversed, display position 0 holds the charge group and 1 the
     * drain group, and every method maps positions through 1 - groupPosition the same way.
     */
    public static class EstimatesListAdapter extends BaseExpandableAdapter implements View.OnClickListener {
        /**
         * Headline estimates in the order unp, unpe, unpiv, avgc; only index 2 is read, by the
         * group headers.
         */
        public final int[] estimateValues;
        public final BatteryEstimate estimateData;
        /**
         * Times computed by the background task; both are 0 for the adapter built before that task
         * finishes.
         */
        public final long cellStandbyTime;
        public final long screenOnTime;
        public final BatteryInfo batteryStats;
        /**
         * True when the charge mode is not 0; it swaps the two groups and changes how many
         * children each has.
         */
        public final boolean reversed;
        /**
         * When true, values are shown with the single-argument ValueFormatter.format, otherwise
         * with the context-aware overload; it is toggled by clicks and stored in preferences.
         */
        public boolean showRawNumbers;

        /**
         * Reads the initial display format from preferences, so a new adapter keeps the last
         * choice made by clicking.
         */
        public EstimatesListAdapter(Context context, boolean reversed, BatteryEstimate estimate, BatteryInfo batteryStats, int[] values, long screen_on, long cell_standby) {
            super(context);
            showRawNumbers = Prefs.getEstimatesDuration(context);
            estimateValues = values;
            // A separate BatteryEstimate is built from the string form of the given one, and all
            // rows read this instance.
            estimateData = new BatteryEstimate(estimate.toString());
            screenOnTime = screen_on;
            cellStandbyTime = cell_standby;
            this.reversed = reversed;
            this.batteryStats = batteryStats;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Group object text followed by the child index, used as the child's identity object.
            return String.valueOf(getGroup(groupPosition)) + childPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are based on the logical group, so a child keeps the same id whether or not the
            // groups are reversed.
            if (reversed) {
                groupPosition = 1 - groupPosition;
            }
            // Each group has at most 5 children, so group*10 + child never collides; logical group
            // 1, child 3 gives id 13.
            return groupPosition * 10 + childPosition;
        }

        @SuppressLint({"SetTextI18n", "InlinedApi"})
        @Override
        public View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
            View view;
            TextView valueText;
            // The value text gets the click listener only when a row is inflated; recycled rows
            // already carry it.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(LayoutRes.at_battery_estimates_item, parent, false);
                ViewUtils.applyStyle(context, (ViewGroup) view);
                valueText = view.findViewById(ViewIds.estimate_data2);
                valueText.setOnClickListener(this);
            } else {
                view = convertView;
                valueText = convertView.findViewById(ViewIds.estimate_data2);
            }
            lib3c_separator_view color_view = view.findViewById(ViewIds.estimate_color);
            TextView titleText = view.findViewById(ViewIds.estimate_title);
            TextView legendText = view.findViewById(ViewIds.estimate_data1);

            // Logical group: 0 is the drain rows and 1 the charge rows, whatever position they are
            // displayed at.
            int adjustedGroup = reversed ? 1 - groupPosition : groupPosition;
            // Same reference and start-level derivation as refresh, recomputed for each row from
            // batteryStats.
            int chargeAtReference;
            if (batteryStats.hasData) {
                chargeAtReference = 100 * batteryStats.charged / batteryStats.maxCharge;
            } else {
                chargeAtReference = 0;
            }
            chargeAtReference += 100;

            int startLevel = batteryStats.level;
            if (batteryStats.hasData)
                startLevel += batteryStats.extraLevel * batteryStats.charged / batteryStats.maxCharge;
            int drift = batteryStats.baseTime;
            if (batteryStats.hasData)
                drift += batteryStats.extraTime;

            // Each case sets a title, a value, a legend in parentheses and a color swatch; the
            // swatch colors match the series colors in gd.
            switch (adjustedGroup) {
                case 0:
                    switch (childPosition) {
                        case 0:
                            titleText.setText(StringIds.text_cell_standby);
                            // The legend divides by startLevel, so at level 0 it is left unset. It
                            // extrapolates the time to 100 percent: 1,260,000 over a startLevel of
                            // 70 becomes 1,260,000*100/70 = 1,800,000 without data.
                            if (startLevel != 0) {
                                if (batteryStats.hasData) {
                                    legendText.setText(StringUtils.newBuilder("(").append(ValueFormatter.format(cellStandbyTime * 100 * (batteryStats.charged / batteryStats.maxCharge + 1) / startLevel)).append(")").toString());
                                } else {
                                    legendText.setText(StringUtils.newBuilder("(").append(ValueFormatter.format(cellStandbyTime * 100 / startLevel)).append(")").toString());
                                }
                            }
                            if (showRawNumbers) {
                                valueText.setText(ValueFormatter.format(cellStandbyTime));
                            } else {
                                valueText.setText(ValueFormatter.format(context, cellStandbyTime));
                            }
                            color_view.setColor(Color.TRANSPARENT);
                            break;
                        case 1:
                            titleText.setText(StringIds.use_screen_on);
                            if (startLevel != 0) {
                                if (batteryStats.hasData) {
                                    legendText.setText(StringUtils.newBuilder("(").append(ValueFormatter.format(screenOnTime * 100 * (batteryStats.charged / batteryStats.maxCharge + 1) / startLevel)).append(")").toString());
                                } else {
                                    legendText.setText(StringUtils.newBuilder("(").append(ValueFormatter.format(screenOnTime * 100 / startLevel)).append(")").toString());
                                }
                            }
                            if (showRawNumbers) {
                                valueText.setText(ValueFormatter.format(screenOnTime));
                            } else {
                                valueText.setText(ValueFormatter.format(context, screenOnTime));
                            }
                            color_view.setColor(Color.TRANSPARENT);
                            break;
                        case 2:
                            titleText.setText(StringIds.text_using_average);
                            // Mode 0 time to the current level, rescaled by startLevel/level when
                            // the extra data raises the start level: 300 at level 60 and
                            // startLevel 70 becomes 300*70/60 = 350.
                            int estimate = EstimateCalculator.getTimeToLevel(estimateData, 0, batteryStats.level);
                            if (startLevel != batteryStats.level && batteryStats.hasData) {
                                estimate *= startLevel;
                                estimate /= batteryStats.level;
                            }
                            if (showRawNumbers) {
                                valueText.setText(ValueFormatter.format(estimate));
                            } else {
                                valueText.setText(ValueFormatter.format(context, estimate));
                            }
                            // Value scaled by reference charge
                            estimate = EstimateCalculator.getTimeToLevel(estimateData, 0, 100);
                            // The legend takes the full-range time to 100 and multiplies it by
                            // chargeAtReference/100, but only when the start level differs from
                            // the reported level.
                            if (startLevel != batteryStats.level) {
                                estimate *= chargeAtReference;
                                estimate /= 100;
                            }
                            legendText.setText(StringUtils.newBuilder("(").append(ValueFormatter.format(estimate)).append(")").toString());
                            color_view.setColor(Color.BLUE);
                            break;
                        case 3:
                            titleText.setText(StringIds.menu_graph_view_since_unplugged);
                            estimate = EstimateCalculator.getTimeEstimate(estimateData, 0, batteryStats.level);
                            if (startLevel != batteryStats.level && batteryStats.hasData) {
                                estimate *= startLevel;
                                estimate /= batteryStats.level;
                            }
                            if (showRawNumbers) {
                                valueText.setText(ValueFormatter.format(estimate));
                            } else {
                                valueText.setText(ValueFormatter.format(context, estimate));
                            }
                            color_view.setColor(Color.RED);
                            legendText.setText("");
                            break;
                        case 4:
                            titleText.setText(StringIds.text_battery_mA);
                            // Rate-based drain estimate, with the same startLevel/level rescaling
                            // as the rows above it.
                            int sample = EstimateCalculator.estimateFromRate(0, batteryStats.level, batteryStats.maxCharge, drift);
                            if (startLevel != batteryStats.level && batteryStats.hasData) {
                                sample *= startLevel;
                                sample /= batteryStats.level;
                            }
                            if (showRawNumbers) {
                                valueText.setText(ValueFormatter.format(sample));
                            } else {
                                valueText.setText(ValueFormatter.format(context, sample));
                            }
                            color_view.setColor(Color.GREEN);
                            legendText.setText("");
                            break;
                    }
                    break;
                case 1:
                    // without a usable rate the wireless entry is skipped
                    if ((estimateData.rate == 0.0F || (long) (360000.0F / estimateData.rate) == 0L) && childPosition >= 1) {
                        // When the estimate's rate is 0 or 360000/rate truncates to 0, the
                        // wireless child is skipped: positions 1 and 2 shift to 2 and 3, and so
                        // on, matching the smaller count from getChildrenCount.
                        childPosition++;
                    }
                    switch (childPosition) {
                        case 0:
                            titleText.setText(StringIds.text_ac_charge);
                            int time = EstimateCalculator.getTimeToLevel(estimateData, 1, batteryStats.level);
                            if (startLevel != batteryStats.level && batteryStats.hasData) {
                                // With extra data the time comes instead from
                                // StringUtils.scaleValue over chargeAtReference, startLevel, the
                                // mode 1 time to level 0, and 100. The wireless and USB rows use
                                // the same pattern with modes 4 and 2.
                                time = StringUtils.scaleValue(chargeAtReference, startLevel, EstimateCalculator.getTimeToLevel(estimateData, 1, 0), 100);
                            }
                            if (showRawNumbers) {
                                valueText.setText(ValueFormatter.format(time));
                            } else {
                                valueText.setText(ValueFormatter.format(context, time));
                            }
                            // Value scaled by reference charge
                            time = EstimateCalculator.getTimeToLevel(estimateData, 1, 0);
                            if (startLevel != batteryStats.level && batteryStats.hasData) {
                                time *= chargeAtReference;
                                time /= 100;
                            }
                            legendText.setText(StringUtils.newBuilder("(").append(ValueFormatter.format(time)).append(")").toString());
                            color_view.setColor(Color.BLUE);
                            break;

                        case 1:
                            titleText.setText(StringIds.battery_plugged_wireless);
                            time = EstimateCalculator.getTimeToLevel(estimateData, 4, batteryStats.level);
                            if (startLevel != batteryStats.level && batteryStats.hasData) {
                                time = StringUtils.scaleValue(chargeAtReference, startLevel, EstimateCalculator.getTimeToLevel(estimateData, 4, 0), 100);
                            }
                            if (showRawNumbers) {
                                valueText.setText(ValueFormatter.format(time));
                            } else {
                                valueText.setText(ValueFormatter.format(context, time));
                            }
                            // Value scaled by reference charge
                            time = EstimateCalculator.getTimeToLevel(estimateData, 4, 0);
                            if (startLevel != batteryStats.level && batteryStats.hasData) {
                                time *= chargeAtReference;
                                time /= 100;
                            }
                            legendText.setText(StringUtils.newBuilder("(").append(ValueFormatter.format(time)).append(")").toString());
                            color_view.setColor(Color.BLUE);
                            break;

                        case 2:
                            titleText.setText(StringIds.text_usb_charge);
                            time = EstimateCalculator.getTimeToLevel(estimateData, 2, batteryStats.level);
                            if (startLevel != batteryStats.level && batteryStats.hasData) {
                                time = StringUtils.scaleValue(chargeAtReference, startLevel, EstimateCalculator.getTimeToLevel(estimateData, 2, 0), 100);
                            }
                            if (showRawNumbers) {
                                valueText.setText(ValueFormatter.format(time));
                            } else {
                                valueText.setText(ValueFormatter.format(context, time));
                            }
                            // Value scaled by reference charge
                            time = EstimateCalculator.getTimeToLevel(estimateData, 2, 0);
                            if (startLevel != batteryStats.level && batteryStats.hasData) {
                                time *= chargeAtReference;
                                time /= 100;
                            }
                            legendText.setText(StringUtils.newBuilder("(").append(ValueFormatter.format(time)).append(")").toString());
                            color_view.setColor(Color.BLUE);
                            break;
                        case 3:
                            titleText.setText(StringIds.menu_graph_view_since_plugged);
                            // Unlike the fixed modes of the other charge rows, this row uses the
                            // battery's current charge mode.
                            time = EstimateCalculator.getTimeEstimate(estimateData, batteryStats.chargeMode, batteryStats.level);
                            if (startLevel != batteryStats.level && batteryStats.hasData) {
                                time = StringUtils.scaleValue(chargeAtReference, startLevel, EstimateCalculator.getTimeEstimate(estimateData, batteryStats.chargeMode, 0), 100);
                            }
                            if (showRawNumbers) {
                                valueText.setText(ValueFormatter.format(time));
                            } else {
                                valueText.setText(ValueFormatter.format(context, time));
                            }
                            color_view.setColor(Color.RED);
                            legendText.setText("");
                            break;
                        case 4:
                            titleText.setText(StringIds.text_battery_mA);
                            int sample;
                            // The rate estimate is computed for level 0 and rescaled with
                            // scaleValue when extra data applies, otherwise for the current level.
                            if (startLevel != batteryStats.level && batteryStats.hasData) {
                                sample = StringUtils.scaleValue(chargeAtReference, startLevel, EstimateCalculator.estimateFromRate(batteryStats.chargeMode, 0, batteryStats.maxCharge, drift), 100);
                            } else {
                                sample = EstimateCalculator.estimateFromRate(batteryStats.chargeMode, batteryStats.level, batteryStats.maxCharge, drift);
                            }
                            if (showRawNumbers) {
                                valueText.setText(ValueFormatter.format(sample));
                            } else {
                                valueText.setText(ValueFormatter.format(context, sample));
                            }
                            color_view.setColor(Color.GREEN);
                            legendText.setText("");
                            break;
                    }
                    break;
            }

            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Counts are chosen per logical group: drain has 5 rows when shown first and 3 when
            // reversed, so the rate rows appear only when the device is not charging.
            if (reversed) {
                groupPosition = 1 - groupPosition;
            }
            switch (groupPosition) {
                case 0:
                    return reversed ? 3 : 5;
                case 1:
                    if (reversed) {
                        // The charge group drops one row when the rate is unusable, the same test
                        // getChildView uses to skip the wireless entry, so when reversed it has 5
                        // or 4 rows and otherwise 3 or 2.
                        return estimateData.rate == 0.0F || (long) (360000.0F / estimateData.rate) == 0L ?  4 : 5;
                    } else {
                        return estimateData.rate == 0.0F || (long) (360000.0F / estimateData.rate) == 0L ? 2 : 3;
                    }
                default:
                    return 0;
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns the drain title for position 0 without applying the reversed mapping that
            // getGroupView and the id methods use.
            return groupPosition == 0 ? StringIds.text_avg_drain_times : StringIds.text_avg_charge_times;
        }

        @Override
        public int getGroupCount() {
            return 2;
        }


        @Override
        public long getGroupId(int groupPosition) {
            // Group ids follow the logical group, in the same way as getChildId.
            if (reversed) {
                return 1 - groupPosition;
            }
            return groupPosition;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getGroupView(int groupPosition, View convertView, ViewGroup parent) {
            View view;
            TextView tv;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(LayoutRes.at_battery_estimates_group, parent, false);
                ViewUtils.applyStyle(context, (ViewGroup) view);
                tv = view.findViewById(ViewIds.estimate_data);
                tv.setOnClickListener(this);
            } else {
                view = convertView;
                tv = convertView.findViewById(ViewIds.estimate_data);
            }
            TextView t = view.findViewById(ViewIds.estimate_title);
            // After this mapping the switch works on logical groups; the header for whichever
            // group is current gets the values array's entry, and the other one gets a time
            // computed here.
            if (reversed) {
                groupPosition = 1 - groupPosition;
            }
            switch (groupPosition) {
                case 0:
                    t.setText(StringIds.text_avg_drain_times);
                    // When charging, the drain header shows the mode 0 time to the start level,
                    // derived as in refresh.
                    if (reversed) {
                        int startLevel = batteryStats.level;
                        if (batteryStats.hasData) {
                            startLevel += batteryStats.extraLevel * batteryStats.charged / batteryStats.maxCharge;
                        }
                        if (showRawNumbers) {
                            tv.setText(ValueFormatter.format(EstimateCalculator.getTimeToLevel(estimateData, 0, startLevel)));
                        } else {
                            tv.setText(ValueFormatter.format(context, EstimateCalculator.getTimeToLevel(estimateData, 0, startLevel)));
                        }
                    } else {
                        // When discharging, the drain header shows the interpolated estimate,
                        // values index 2.
                        if (showRawNumbers) {
                            tv.setText(ValueFormatter.format(estimateValues[2]));
                        } else {
                            tv.setText(ValueFormatter.format(context, estimateValues[2]));
                        }
                    }
                    break;
                case 1:
                    t.setText(StringIds.text_avg_charge_times);
                    if (reversed) {
                        if (showRawNumbers) {
                            tv.setText(ValueFormatter.format(estimateValues[2]));
                        } else {
                            tv.setText(ValueFormatter.format(context, estimateValues[2]));
                        }
                    } else {
                        int startLevel = batteryStats.level;
                        if (batteryStats.hasData) {
                            startLevel += batteryStats.extraLevel * batteryStats.charged / batteryStats.maxCharge;
                        }
                        if (showRawNumbers) {
                            StringBuilder b = new StringBuilder();
                            // Raw format shows the mode 1 and mode 2 times to the start level as a
                            // range joined by " - ", the modes used by the AC and USB rows.
                            StringUtils.appendInt(EstimateCalculator.getTimeToLevel(estimateData, 1, startLevel) , b, " - ");
                            b.append(ValueFormatter.format(EstimateCalculator.getTimeToLevel(estimateData, 2, startLevel)));
                            tv.setText(b.toString());
                        } else {
                            tv.setText(ValueFormatter.format(context, EstimateCalculator.getTimeToLevel(estimateData, 1, startLevel)) + " - " + ValueFormatter.format(context, EstimateCalculator.getTimeToLevel(estimateData, 2, startLevel)));
                        }
                    }
                    break;
            }
            return view;
        }

        @Override
        public void onClick(View v) {
            // Any header or value text click flips the format for every row, not only the one
            // clicked.
            showRawNumbers = !showRawNumbers;
            Context ctx = context;
            // The new choice is saved under the estimates-duration key that the constructor reads,
            // so it survives a rebuilt adapter.
            PrefsEditor editor = new PrefsEditor(Prefs.getData());
            editor.putBoolean(ctx.getString(BatteryPrefsKeys.PREFSKEY_ESTIMATES_DURATION), showRawNumbers);
            Prefs.apply(editor);
            // Redraws all visible rows so every value switches format together.
            notifyDataSetChanged();
        }
    }

}
