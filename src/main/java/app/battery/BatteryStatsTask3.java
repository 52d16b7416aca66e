package app.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import java.util.ArrayList;

import lib3c.battery.lib3c_apps_stats;
import lib3c.battery.utils.ccc71_bs_wl;
import lib3c.ui.widgets.lib3c_circle_chart_view;
import lib3c.ui.widgets.lib3c_expandable_list_view;

// TASK TO COLLECT BATTERY USAGE STATS
public class BatteryStatsTask3 extends BackgroundTask {
    /**
     * Bluetooth and Wi-Fi energy for the window. With a baseline they are differences from it;
     * otherwise they are the raw totals in currentStats.
     */
    public double btConsumed;
    public double wifiConsumed;
    public long wifiTime;
    public long btTime;
    /**
     * Stays 0 unless a baseline exists, so the window then runs from 0 to startTime.
     */
    public long previousTime;
    public long awakeTime;
    public long startTime;

    public final BatteryStatsFragment fragment;
    public final PackageManager pm;
    /**
     * For each app uid entry, one item is appended to each of iconList, categoryList and
     * packageNames, so one index refers to the same app in all three. Pseudo entries with negative
     * uids add nothing.
     */
    public final ArrayList<Drawable> iconList = new ArrayList<>();
    public final ArrayList<Integer> categoryList = new ArrayList<>();
    public final ArrayList<String> packageNames = new ArrayList<>();
    public Context context;
    /**
     * These are colors from Preferences, stored in each entry's userId to mark its category.
     */
    public final int userCategory;
    public final int systemCategory;
    public final int otherCategory;
    /**
     * Index 0 is always the header entry added first in doInBackground. App rows follow it.
     */
    public final ArrayList<AppUsageEntry> entries = new ArrayList<>();
    public int capacity;
    public boolean usesMah;
    public double avgDrain;
    public int consumed;
    /**
     * Running sums over every entry that reaches entries; they start at zero.
     */
    public ccc71_bs_wl totals = new ccc71_bs_wl(0, "", 0L, 0L, 0, 0);
    public boolean plugStatsMissing;

    public BatteryStatsTask3(BatteryStatsFragment fragment) {
        super(Process.THREAD_PRIORITY_BACKGROUND);

        this.fragment = fragment;
        pm = fragment.getAppContext().getPackageManager();
        context = fragment.getAppContext();
        userCategory = Preferences.getUserColor();
        systemCategory = Preferences.getSystemColor();
        otherCategory = Preferences.getOtherColor();
    }

    /**
     * Runs off the UI thread and builds entries and totals from currentStats minus an optional
     * baseline. Any view change here is posted through runOnUiThread.
     */
    @Override
    public Object doInBackground(Object[] arg) {
        // header entry, only carries the text color
        AppUsageEntry userEntry = new AppUsageEntry();
        // The header reuses userId to carry the text color: black on the light theme, white
        // otherwise.
        userEntry.userId = Preferences.isLightTheme() ? Color.BLACK : Color.WHITE;
        userEntry.totalStats = null;
        entries.add(userEntry);

        // Without current stats the task cancels, so onCancelled runs instead of onPostExecute.
        if (fragment.currentStats == null) {
            Log.w("3c.app.bm", "No data available, skipping any updates");
            cancel(true);
        } else {
            // check if we have reference stats loaded
            if (fragment.referenceStats == null) {
                // Loaded once and cached on the fragment; later runs reuse it.
                fragment.referenceStats = fragment.loadStats("stats");
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    AppCompatImageButton resetButton = fragment.rootView.findViewById(ViewIds.button_reset);
                    if (resetButton != null)
                        activity.runOnUiThread(new ResetButtonRunnable(fragment, resetButton));
                }
            }

            // check if we ask for resetting or since activation or plug
            lib3c_apps_stats plugStats = null;
            // With sinceMode -1, the reference stats become the baseline for every difference
            // below.
            if (fragment.sinceMode == -1) {
                fragment.requestSince = 0;
                plugStats = fragment.referenceStats;
            } else {
                // On API 28 and up, since-plug mode uses the saved "plug" stats as the baseline.
                // If none are saved, plugStatsMissing raises a warning in onPostExecute.
                if (StringSplitter.isApiAtLeast(28)) {
                    if (fragment.sinceMode == StatsConstants.sincePlugMode) {
                        plugStats = fragment.loadStats("plug");
                        fragment.baselineStats = plugStats;
                        if (plugStats == null) {
                            plugStatsMissing = true;
                        } else {
                            fragment.requestSince = 0;
                        }
                    }
                }
                fragment.requestSince = fragment.sinceMode;
            }

            // initialize stats
            capacity = BatteryStatsSnapshot.getCapacity(context);
            usesMah = GraphHelper.useMah();

            // In since-plug mode on API 28 and up, consumedPercent is taken whole, not minus the
            // baseline.
            if (StringSplitter.isApiAtLeast(28) && fragment.sinceMode == StatsConstants.sincePlugMode) {
                consumed = fragment.currentStats.consumedPercent;
            } else {
                // Example: 45 now and 30 at the baseline gives 15 percent consumed.
                consumed = fragment.currentStats.consumedPercent - (plugStats != null ? plugStats.consumedPercent : 0);
            }
            // A timestamp of 0 marks a snapshot with no data.
            startTime = fragment.currentStats.timestamp;
            SystemClock.elapsedRealtime();

            // statsLoaded makes a run of empty snapshots cancel only the first time. Valid data
            // clears it, so the next empty snapshot cancels again.
            if (startTime == 0) {
                // no valid data, cancel only once
                if (!fragment.statsLoaded)
                    cancel(true);

                fragment.statsLoaded = true;
            } else {
                // screen refresh needed
                fragment.statsLoaded = false;
                if (plugStats != null)
                    previousTime = plugStats.timestamp;

                // Each figure below is current minus baseline when a baseline exists, else the
                // current cumulative value.
                awakeTime = plugStats != null ? fragment.currentStats.awakeTime - plugStats.awakeTime : fragment.currentStats.awakeTime;
                fragment.screenTime = plugStats != null ? fragment.currentStats.screenOnTime - plugStats.screenOnTime : fragment.currentStats.screenOnTime;
                wifiTime = plugStats != null ? fragment.currentStats.wifiOnTime - plugStats.wifiOnTime : fragment.currentStats.wifiOnTime;
                btTime = plugStats != null ? fragment.currentStats.btOnTime - plugStats.btOnTime : fragment.currentStats.btOnTime;
                btConsumed = plugStats != null ? fragment.currentStats.btPower - plugStats.btPower : fragment.currentStats.btPower;
                wifiConsumed = plugStats != null ? fragment.currentStats.wifiPower - plugStats.wifiPower : fragment.currentStats.wifiPower;
                // totalTime holds screen power, not a duration; the screen mAh and percent labels
                // read it.
                fragment.totalTime = plugStats != null ? fragment.currentStats.getScreenPower() - plugStats.getScreenPower() : fragment.currentStats.getScreenPower();
                // Rescales by baseline scaleFactor over current scaleFactor. Example: 2000 with
                // factors 3 and 2 gives 3000.
                if (plugStats != null)
                    fragment.totalTime = fragment.totalTime * plugStats.scaleFactor / fragment.currentStats.scaleFactor;

                boolean isPhone = StringSplitter.isPhone(context);
                // collect per app stats
                    for (AppUsageEntry newEntry : fragment.currentStats.apps) {
                        if (plugStats != null) {
                            // Links each app to its baseline entry by uid; if a uid repeats, the
                            // last match wins.
                            for (AppUsageEntry oldEntry : plugStats.apps) {
                                if (oldEntry.totalStats.uid == newEntry.totalStats.uid) {
                                    newEntry.stats = oldEntry.totalStats;
                                }
                            }
                        }
                        // Negative uids are pseudo entries labelled from resources and put in the
                        // other category. They get no icon or package in the three lists.
                        switch (newEntry.totalStats.uid) {
                            case -3:
                                newEntry.totalStats.name = context.getString(StringRes.text_cell_standby);
                                newEntry.uid = LabelIds.ic_settings_cell_standby;
                                newEntry.userId = otherCategory;
                                break;
                            case -2:
                                newEntry.totalStats.name = context.getString(StringRes.text_voice_calls);
                                newEntry.uid = LabelIds.ic_settings_voice_calls;
                                newEntry.userId = otherCategory;
                                break;
                            case -1:
                                newEntry.totalStats.name = context.getString(isPhone ? StringRes.text_phone_idle : StringRes.text_device_idle);
                                newEntry.uid = LabelIds.ic_settings_phone_idle;
                                newEntry.userId = otherCategory;
                                break;
                            default:
                                // get app name and icon
                                try {
                                    // The usageType filter continues only after icon, category and
                                    // package have been recorded. The three lists can therefore
                                    // hold apps that never reach entries.
                                    ApplicationInfo app =
                                            pm.getApplicationInfo(newEntry.packageName, 0);
                                    newEntry.totalStats.name = pm.getApplicationLabel(app).toString();
                                    newEntry.packageName = app.packageName;
                                    newEntry.icon = pm.getApplicationIcon(app);
                                    packageNames.add(newEntry.packageName);
                                    iconList.add(newEntry.icon);
                                    if (AppUtils.isSystemApp(app)) {
                                        newEntry.userId = userCategory;
                                        categoryList.add(userCategory);
                                        if (fragment.usageType == BaseFragment.AppKind.User)
                                            continue;
                                    } else {
                                        newEntry.userId = systemCategory;
                                        categoryList.add(systemCategory);
                                        if (fragment.usageType == BaseFragment.AppKind.System)
                                            continue;
                                    }
                                } catch (PackageManager.NameNotFoundException e) {
                                    // An unknown package still gets a row with a stock icon, the
                                    // other category and a null package name, so the three lists
                                    // stay aligned.
                                    Log.e("3c.app.bm", "Failed to find " + newEntry.totalStats.name + " for " + newEntry.packageName);
                                    newEntry.icon = DrawableUtils.getDrawable(context, LabelIds.kernel_active);
                                    newEntry.userId = otherCategory;
                                    newEntry.packageName = null;
                                    iconList.add(newEntry.icon);
                                    categoryList.add(otherCategory);
                                    packageNames.add(newEntry.packageName);
                                }
                                break;
                        }

                        // small opt-out, only add active applications
                        if (newEntry.stats != null && ((long) (newEntry.totalStats.cpuPower + newEntry.totalStats.wakelockPower) / 1000 <= (long) (newEntry.stats.cpuPower + newEntry.stats.wakelockPower) / 1000 ||
                                                       (newEntry.totalStats.cpuTime + newEntry.totalStats.sensorTime + newEntry.totalStats.wakelockTime) / 1000 <= (newEntry.stats.cpuTime + newEntry.stats.sensorTime + newEntry.stats.wakelockTime) / 1000))
                            continue;

                        // Only entries that pass the filters above get here; the first app lands
                        // at index 1, after the header.
                        entries.add(newEntry);

                        // With a baseline, totals gain only the growth since it. Example: cpuPower
                        // 500 now and 200 at the baseline adds 300.
                        if (newEntry.stats != null) {
                            totals.cpuPower = totals.cpuPower + newEntry.totalStats.cpuPower - newEntry.stats.cpuPower;
                            totals.wakelockPower = totals.wakelockPower + newEntry.totalStats.wakelockPower - newEntry.stats.wakelockPower;
                            totals.setCpuTime(totals.cpuTime + newEntry.totalStats.cpuTime - newEntry.stats.cpuTime);
                            totals.wakelockTime += newEntry.totalStats.wakelockTime - newEntry.stats.wakelockTime;
                            totals.networkReceived += newEntry.totalStats.networkReceived - newEntry.stats.networkReceived;
                            totals.networkSent += newEntry.totalStats.networkSent - newEntry.stats.networkSent;
                            totals.sensorTime += newEntry.totalStats.sensorTime - newEntry.stats.sensorTime;
                        } else {
                            totals.cpuPower += newEntry.totalStats.cpuPower;
                            totals.wakelockPower += newEntry.totalStats.wakelockPower;
                            totals.setCpuTime(totals.cpuTime + newEntry.totalStats.cpuTime);
                            totals.wakelockTime += newEntry.totalStats.wakelockTime;
                            totals.networkReceived += newEntry.totalStats.networkReceived;
                            totals.networkSent += newEntry.totalStats.networkSent;
                            totals.sensorTime += newEntry.totalStats.sensorTime;
                        }
                    }

                // average drain
                if (plugStats != null) {
                    // The consumed percent is converted to capacity units: 15 percent of 3000
                    // gives 450. It is clamped to 1 when no drop is recorded.
                    long total = (fragment.currentStats.consumedPercent - plugStats.consumedPercent) * capacity / 100;
                    if (total <= 0)
                        total = 1;
                    // The screen and Wi-Fi share is subtracted from the drop, so avgDrain relates
                    // CPU plus wakelock power to the remainder.
                    avgDrain = (totals.cpuPower + totals.wakelockPower) / 1000.0 / (total - ((fragment.totalTime + wifiConsumed) / 1000.0 / fragment.currentStats.voltage));
                } else {
                    long total = fragment.currentStats.consumedPercent * capacity / 100;
                    if (total <= 0)
                        total = 1;
                    avgDrain = (totals.cpuPower + totals.wakelockPower) / 1000.0 / (total - ((fragment.totalTime + wifiConsumed) / 1000.0 / fragment.currentStats.voltage));
                }

                // Fills the header labels through onProgressUpdate before onPostExecute builds the
                // list.
                publishProgress(new Void[0]);
                // The task removes itself from runningTasks only on this path.
                fragment.runningTasks.remove(this);
            }
        }

        return null;
    }

    @Override
    public void onCancelled() {
        // Also runs after the cancel(true) calls in doInBackground.
        fragment.bindStatsService(null);
    }

    @Override
    public void onPostExecute(Object result) {
        // fragment is closing
        if (fragment.isClosing()) {
            return;
        }

        if (plugStatsMissing) {
            // The missing-baseline warning respects the user's setting that disables warnings.
            if (!Preferences.isWarningDisabled(fragment.getAppContext()))
                new ConfirmDialog(fragment.getActivity(), StringRes.text_not_available, null, false, false);
        }

        View progressIndicator = fragment.rootView.findViewById(ViewIds.progress_indicator);
        // The list and chart are only touched when the layout has a progress indicator.
        if (progressIndicator != null) {
            // hide progress indicator
            progressIndicator.setVisibility(View.GONE);

            // all is ready
            lib3c_expandable_list_view statTable = fragment.rootView.findViewById(ViewIds.stat_table);

            // save scroll position
            Bundle listState = ViewUtils.saveListState(statTable);

            // expandable list adapter
            statTable.setAdapter(new BatteryStatsFragment.StatsAdapter(fragment, entries, totals, capacity, avgDrain));
            // Group clicks are handled by toggleGroup.
            statTable.setOnGroupClickListener(new ExpandableGroupClickListener(this));
            statTable.setOnItemLongClickListener(fragment);

            // restore scroll position
            ViewUtils.restoreListState(statTable, listState);

            // update graphics
            lib3c_circle_chart_view line = fragment.rootView.findViewById(ViewIds.circle_chart);
            ChartEntry c1 = new ChartEntry(-1, awakeTime, fragment.getString(StringRes.text_stat_awake));
            ChartEntry c2 = new ChartEntry(-1, fragment.screenTime, fragment.getString(StringRes.text_stat_screen));
            ChartEntry c3 = new ChartEntry(-1, wifiTime, fragment.getString(StringRes.text_stat_wifi));
            fragment.getString(StringRes.text_stat_bt);
            ArrayList<ChartEntry> stats = new ArrayList<>();
            stats.add(c1);
            stats.add(c2);
            stats.add(c3);
            // The chart maximum is the window length divided by 1000. Bluetooth is not plotted.
            line.setMax((startTime - previousTime) / 1000L);
            line.setData(stats, true);

            // set labels
            ((TextView) fragment.rootView.findViewById(ViewIds.tv_battery_for)).setTextColor(c1.color);
            ((TextView) fragment.rootView.findViewById(ViewIds.tv_screen_on_for)).setTextColor(c2.color);
            ((TextView) fragment.rootView.findViewById(ViewIds.tv_wifi_on_for)).setTextColor(c3.color);
            ((TextView) fragment.rootView.findViewById(ViewIds.tv_bt_on_for)).setTextColor(Color.WHITE);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onProgressUpdate(Object[] arg) {
        // fragment is closing
        if (fragment.isClosing()) {
            return;
        }

        fragment.updateStatsHeader();
        // protect against bad values
        if (startTime == 0) {
            // A startTime of 0 becomes 1 with previousTime 0, so the window is never zero or
            // negative.
            startTime = 1;
            previousTime = 0;
        }
        // Equal times lower previousTime by 1, keeping the divided span non-zero.
        if (startTime == previousTime)
            previousTime--;

        TextView label = fragment.rootView.findViewById(ViewIds.battery_since);
        if (label != null) {
            // update views
            label.setText(ValueFormatter.formatDuration((startTime - previousTime) / 1000000));

            // mAh views
            TextView thatlabel = fragment.rootView.findViewById(ViewIds.battery_consumed);
            // Integer math truncates: 15 percent of 3000 gives 450 mAh.
            thatlabel.setText((usesMah ? (consumed * capacity / 100) + "mAh" : ValueFormatter.formatPercent(consumed)));
            // humanized elapsed
            thatlabel = fragment.rootView.findViewById(ViewIds.battery_for);
            Strings.setDurationText(awakeTime, 1000L, thatlabel);
            // percentage
            thatlabel = fragment.rootView.findViewById(ViewIds.battery_pt);
            thatlabel.setOnClickListener(fragment);
            // humanized screen on
            thatlabel = fragment.rootView.findViewById(ViewIds.screen_on_for);
            Strings.setDurationText(fragment.screenTime, 1000L, thatlabel);
            // percentage
            thatlabel = fragment.rootView.findViewById(ViewIds.screen_on_pt);
            thatlabel.setOnClickListener(fragment);
            // Screen power becomes mAh as totalTime / 1000 / voltage, truncated to long.
            if (usesMah)
                Strings.setValueText(new StringBuilder(), (long) (fragment.totalTime / 1000.0 / fragment.currentStats.voltage), "mAh", thatlabel);
            else {
                // Scaled by 10 because formatTenths expects tenths.
                double thatdouble = fragment.totalTime / fragment.currentStats.voltage * 10.0;
                double capacityValue = capacity;
                thatlabel.setText(ValueFormatter.formatTenths((long) Strings.ratio(capacityValue, capacityValue, thatdouble, capacityValue)));
            }
            // humanized wifi on
            thatlabel = fragment.rootView.findViewById(ViewIds.wifi_on_for);
            Strings.setDurationText(wifiTime, 1000L, thatlabel);
            // percentage
            thatlabel = fragment.rootView.findViewById(ViewIds.wifi_on_pt);
            thatlabel.setOnClickListener(fragment);
            if (usesMah)
                Strings.setValueText(new StringBuilder(), (long) (wifiConsumed / 1000.0 / fragment.currentStats.voltage), "mAh", thatlabel);
            else {
                double thatdouble = wifiConsumed / fragment.currentStats.voltage * 10.0;
                double capacityValue = capacity;
                thatlabel.setText(ValueFormatter.formatTenths((long) Strings.ratio(capacityValue, capacityValue, thatdouble, capacityValue)));
            }
            thatlabel.setOnClickListener(fragment);
            // humanized bt on
            thatlabel = fragment.rootView.findViewById(ViewIds.bt_on_for);
            Strings.setDurationText(btTime, 1000L, thatlabel);
            // percentage
            thatlabel = fragment.rootView.findViewById(ViewIds.bt_on_pt);
            thatlabel.setOnClickListener(fragment);
            if (usesMah)
                Strings.setValueText(new StringBuilder(), (long) (btConsumed / 1000.0 / fragment.currentStats.voltage), "mAh", thatlabel);
            else {
                double thatdouble = btConsumed / fragment.currentStats.voltage * 10.0;
                double capacityValue = capacity;
                thatlabel.setText(ValueFormatter.formatTenths((long) Strings.ratio(capacityValue, capacityValue, thatdouble, capacityValue)));
            }
            thatlabel.setOnClickListener(fragment);
        }
    }

    /**
     * Returns false for rows without children, after treating the click as a long-click, so the
     * list's default group handling still runs. Returns true after expanding or collapsing here.
     */
    public boolean toggleGroup(ExpandableListView listView, View v, int position, long id) {
        if (listView.getExpandableListAdapter().getChildrenCount(position) == 0) {
            // we are not in an expandable list
            fragment.onItemLongClick(listView, v, position, id);
            return false;
        } else if (listView.isGroupExpanded(position)) {
            listView.collapseGroup(position);
        } else {
            listView.expandGroup(position, true);
        }
        return true;
    }
}
