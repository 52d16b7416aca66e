/*
 * Computes per-app battery usage for AppBatteryStatsFragment in the background, then fills its
 * list, chart and summary labels. doInBackground reads the fragment's current stats snapshot,
 * picks an optional baseline snapshot (the reset one or, on API 28 and up, the plug one), and
 * turns both into window values, a list of entries and summed totals. The UI callbacks only read
 * these fields: onProgressUpdate sets the summary labels and onPostExecute installs the list
 * adapter and the chart. The fragment is shared state both ways: the task writes its
 * baselineStats, pieStats, sinceValue, loaded and durationMs, and reads its filter and mode.
 */
package app.core;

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

import app.battery.AppUtils;
import app.battery.BatteryUtilsKt;

import ccc71.bmw.R;

import java.util.ArrayList;

import lib3c.battery.lib3c_apps_stats;
import lib3c.battery.utils.ccc71_bs_wl;
import lib3c.ui.widgets.lib3c_circle_chart_view;
import lib3c.ui.widgets.lib3c_expandable_list_view;

// TASK TO COLLECT BATTERY USAGE STATS
public class AppStatsLoadTask extends AsyncTaskBase<Void, Void, Void> {
    /**
     * Bluetooth and Wi-Fi energy for the window. With a baseline they are differences from it;
     * otherwise they are the raw totals in the fragment's stats.
     */
    public double btConsumed;
    public double wifiConsumed;
    /**
     * Window times for Wi-Fi and Bluetooth, taken from the snapshot's totalTime and runTime.
     */
    public long wifiTime;
    public long btTime;
    /**
     * The baseline's screenOffTime, the start of the window; it stays 0 without a baseline, so the
     * window spans the whole snapshot.
     */
    public long previousTime;
    /**
     * Awake time of the window, taken from screenOffUptime.
     */
    public long awakeTime;
    /** Screen-on time of the window (ms). */
    public long screenTime;
    /**
     * The current snapshot's screenOffTime, the end of the window; 0 marks a snapshot without
     * valid data.
     */
    public long startTime;

    /**
     * Source of the snapshots and modes, and the owner of the views this task fills.
     */
    public final AppBatteryStatsFragment fragment;
    public final PackageManager pm;
    /**
     * Index-aligned lists holding one item for each app row that reached the package lookup; the
     * special negative-uid rows are not in them.
     */
    public final ArrayList<Drawable> iconList = new ArrayList<>();
    public final ArrayList<Integer> categoryList = new ArrayList<>();
    public final ArrayList<String> packageNames = new ArrayList<>();
    public Context context;
    /**
     * These are colors from the settings, stored in each entry's sortOrder to mark its category.
     */
    public final int userCategory;
    public final int systemCategory;
    public final int otherCategory;
    /**
     * Rows for the adapter: a header item first, then each package entry that was kept.
     */
    public final ArrayList<StatusItem> entries = new ArrayList<>();
    /**
     * Battery capacity used to turn percents into mAh, e.g. 15 percent of 3000 gives 450.
     */
    public int capacity;
    public boolean usesMah;
    /**
     * Apps' power divided by the mAh drained outside screen and Wi-Fi; the calculation is at the
     * end of doInBackground.
     */
    public double avgDrain;
    /**
     * Percent of battery consumed over the window.
     */
    public int consumed;
    /**
     * Sum over the kept entries, counting only the growth since the baseline for entries that have
     * one.
     */
    public ccc71_bs_wl totals = new ccc71_bs_wl(0, "", 0L, 0L, 0, 0);
    /**
     * Set when the plug snapshot could not be loaded; onPostExecute then shows a not-available
     * dialog.
     */
    public boolean plugStatsMissing;

    public AppStatsLoadTask(AppBatteryStatsFragment fragment) {
        // Runs at background thread priority; the tint colors are read once here, so a settings
        // change only applies to the next task.
        super(Process.THREAD_PRIORITY_BACKGROUND);

        this.fragment = fragment;
        pm = fragment.getAppContext().getPackageManager();
        context = fragment.getAppContext();
        userCategory = DisplayUtil.getUserTint();
        systemCategory = DisplayUtil.getSystemTint();
        otherCategory = DisplayUtil.getKernelColor();
    }

    /**
     * Runs off the UI thread and builds entries and totals from the fragment's stats minus an optional
     * baseline. Any view change here is posted through runOnUiThread.
     */
    @Override
    public Void doInBackground(Void[] arg) {
        // header entry, only carries the text color
        StatusItem userEntry = new StatusItem();
        // The header reuses sortOrder to carry the text color: black on the light theme, white
        // otherwise.
        userEntry.sortOrder = DisplayUtil.isLightTheme() ? Color.BLACK : Color.WHITE;
        // The header is added first, so it stays at index 0 and is present even when the task
        // cancels below.
        userEntry.stats = null;
        entries.add(userEntry);

        if (fragment.stats == null) {
            Log.w("3c.app.bm", "No data available, skipping any updates");
            // Nothing else is computed on this path; the method returns with only the header in
            // entries.
            cancel(true);
        } else {
            // check if we have reference stats loaded
            if (fragment.baselineStats == null) {
                // The reset snapshot is loaded once and kept on the fragment for later runs; the
                // reset button is changed through runOnUiThread because this method runs off the
                // UI thread.
                fragment.baselineStats = fragment.loadStats("stats");
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    AppCompatImageButton resetButton = fragment.rootView.findViewById(R.id.button_reset);
                    if (resetButton != null)
                        activity.runOnUiThread(new ButtonUpdater(25, fragment, resetButton));
                }
            }

            // check if we ask for resetting or since activation or plug
            lib3c_apps_stats plugStats = null;
            // Mode -1 measures from the reset snapshot.
            if (fragment.sinceMode == -1) {
                fragment.sinceValue = 0;
                plugStats = fragment.baselineStats;
            } else {
                // Only mode 2 on API 28 and up uses the plug snapshot, and pieStats is set even
                // when it is null; every other mode leaves plugStats null, so raw totals are
                // shown.
                if (StringUtils3.isApiAtLeast(28)) {
                    if (fragment.sinceMode == 2) {
                        plugStats = fragment.loadStats("plug");
                        fragment.pieStats = plugStats;
                        if (plugStats == null) {
                            plugStatsMissing = true;
                        } else {
                            fragment.sinceValue = 0;
                        }
                    }
                }
                // Runs on every non-reset path after the block above, so sinceValue ends equal to
                // sinceMode here.
                fragment.sinceValue = fragment.sinceMode;
            }

            // initialize stats
            capacity = BatteryInfo.getBatteryCapacity(context);
            usesMah = LimbMath.isPreferMa();

            // In since-plug mode on API 28 and up, the consumed percent is taken whole, not minus the
            // baseline.
            if (StringUtils3.isApiAtLeast(28) && fragment.sinceMode == 2) {
                // uid is read as a percent here. Example: 40 now and 25 at the reset baseline
                // gives 15, while in plug mode the 40 is taken as is.
                consumed = fragment.stats.uid;
            } else {
                consumed = fragment.stats.uid - (plugStats != null ? plugStats.uid : 0);
            }
            startTime = fragment.stats.screenOffTime;
            SystemClock.elapsedRealtime();

            // loaded makes a run of empty snapshots cancel only the first time. Valid data
            // clears it, so the next empty snapshot cancels again.
            if (startTime == 0) {
                // no valid data, cancel only once
                if (!fragment.loaded)
                    cancel(true);

                fragment.loaded = true;
            } else {
                // screen refresh needed
                fragment.loaded = false;
                // The baseline's end becomes this window's start for the chart span and the
                // duration label.
                if (plugStats != null)
                    previousTime = plugStats.screenOffTime;

                // Each window value is the current field minus the baseline's same field, or the
                // raw field without a baseline; awake comes from screenOffUptime, screen from
                // deepDozeTime, Wi-Fi time from totalTime, Bluetooth time from runTime, Bluetooth
                // energy from wifiDischarge and Wi-Fi energy from cpuTime.
                awakeTime = plugStats != null ? fragment.stats.screenOffUptime - plugStats.screenOffUptime : fragment.stats.screenOffUptime;
                screenTime = plugStats != null ? fragment.stats.deepDozeTime - plugStats.deepDozeTime : fragment.stats.deepDozeTime;
                wifiTime = plugStats != null ? fragment.stats.totalTime - plugStats.totalTime : fragment.stats.totalTime;
                btTime = plugStats != null ? fragment.stats.runTime - plugStats.runTime : fragment.stats.runTime;
                btConsumed = plugStats != null ? fragment.stats.wifiDischarge - plugStats.wifiDischarge : fragment.stats.wifiDischarge;
                wifiConsumed = plugStats != null ? fragment.stats.cpuTime - plugStats.cpuTime : fragment.stats.cpuTime;
                // durationMs holds the screen power, not a duration; the screen mAh and percent
                // labels and the details dialog read it.
                fragment.durationMs = plugStats != null ? fragment.stats.getAdjustedDischarge(context) - plugStats.getAdjustedDischarge(context) : fragment.stats.getAdjustedDischarge(context);
                // Rescales by the baseline's power scale (capacity) over the current one. Example:
                // 2000 with scales 3 and 2 gives 3000.
                if (plugStats != null)
                    fragment.durationMs = fragment.durationMs * plugStats.capacity / fragment.stats.capacity;

                // Picks the phone or the device wording for the uid -1 row.
                boolean isPhone = StringSplitter.isPhone(context);
                // collect per app stats
                    for (Object o : fragment.stats.packageStats) {
                        // Each package entry of the current snapshot is updated in place and may
                        // then be added to entries.
                        StatusItem newEntry = (StatusItem) o;
                        if (plugStats != null) {
                            // The baseline entry with the same stats.uid becomes batteryStats, and
                            // when several match, the last one wins; an entry with no match keeps
                            // whatever batteryStats it already held.
                            for (Object p : plugStats.packageStats) {
                                StatusItem oldEntry = (StatusItem) p;
                                if (oldEntry.stats.uid == newEntry.stats.uid) {
                                    newEntry.batteryStats = oldEntry.stats;
                                }
                            }
                        }
                        // Negative uids are fixed rows with set names and icons in the other
                        // category; they skip the package lookup and the three lists.
                        switch (newEntry.stats.uid) {
                            case -3:
                                newEntry.stats.name = context.getString(R.string.text_cell_standby);
                                newEntry.code = R.drawable.ic_settings_cell_standby;
                                newEntry.sortOrder = otherCategory;
                                break;
                            case -2:
                                newEntry.stats.name = context.getString(R.string.text_voice_calls);
                                newEntry.code = R.drawable.ic_settings_voice_calls;
                                newEntry.sortOrder = otherCategory;
                                break;
                            case -1:
                                newEntry.stats.name = context.getString(isPhone ? R.string.text_phone_idle : R.string.text_device_idle);
                                newEntry.code = R.drawable.ic_settings_phone_idle;
                                newEntry.sortOrder = otherCategory;
                                break;
                            default:
                                // get app name and icon
                                try {
                                    // The app kind filter continues only after icon, category and
                                    // package have been recorded. The three lists can therefore
                                    // hold apps that never reach entries.
                                    ApplicationInfo app =
                                            pm.getApplicationInfo(newEntry.name, 0);
                                    // newEntry.name served as the package name for the lookup
                                    // above.
                                    newEntry.stats.name = pm.getApplicationLabel(app).toString();
                                    newEntry.name = app.packageName;
                                    newEntry.icon = pm.getApplicationIcon(app);
                                    packageNames.add(newEntry.name);
                                    iconList.add(newEntry.icon);
                                    if (AppUtils.isSystemApp(app)) {
                                        newEntry.sortOrder = systemCategory;
                                        categoryList.add(systemCategory);
                                        // A filtered-out app skips both entries and totals.
                                        if (fragment.filterType == FilterType.User)
                                            continue;
                                    } else {
                                        newEntry.sortOrder = userCategory;
                                        categoryList.add(userCategory);
                                        if (fragment.filterType == FilterType.System)
                                            continue;
                                    }
                                } catch (PackageManager.NameNotFoundException e) {
                                    // An unknown package gets the kernel icon, the other category
                                    // and a null name, and is still kept.
                                    Log.e("3c.app.bm", "Failed to find " + newEntry.stats.name + " for " + newEntry.name);
                                    newEntry.icon = BatteryUtilsKt.getDrawableSafe(context, R.drawable.kernel_active);
                                    newEntry.sortOrder = otherCategory;
                                    newEntry.name = null;
                                    iconList.add(newEntry.icon);
                                    categoryList.add(otherCategory);
                                    packageNames.add(newEntry.name);
                                }
                                break;
                        }

                        // small opt-out, only add active applications
                        if (newEntry.batteryStats != null && ((long) (newEntry.stats.activePower + newEntry.stats.idlePower) / 1000 <= (long) (newEntry.batteryStats.activePower + newEntry.batteryStats.idlePower) / 1000 ||
                                                       (newEntry.stats.wakeTime + newEntry.stats.userTime + newEntry.stats.systemTime) / 1000 <= (newEntry.batteryStats.wakeTime + newEntry.batteryStats.userTime + newEntry.batteryStats.systemTime) / 1000))
                            continue;

                        // With a baseline, an entry reaches this point only if both its power and
                        // its CPU-plus-wake time grew, each compared after integer division by
                        // 1000. Example: power at 5400 now and 5100 at the baseline gives 5 and 5,
                        // so the entry is dropped even though it rose by 300.
                        entries.add(newEntry);

                        // With a baseline, totals gain only the growth since it. Example: activePower
                        // 500 now and 200 at the baseline adds 300.
                        if (newEntry.batteryStats != null) {
                            totals.activePower = totals.activePower + newEntry.stats.activePower - newEntry.batteryStats.activePower;
                            totals.idlePower = totals.idlePower + newEntry.stats.idlePower - newEntry.batteryStats.idlePower;
                            totals.setWakeTime(totals.wakeTime + newEntry.stats.wakeTime - newEntry.batteryStats.wakeTime);
                            totals.systemTime += newEntry.stats.systemTime - newEntry.batteryStats.systemTime;
                            totals.wakeCount += newEntry.stats.wakeCount - newEntry.batteryStats.wakeCount;
                            totals.startCount += newEntry.stats.startCount - newEntry.batteryStats.startCount;
                            totals.userTime += newEntry.stats.userTime - newEntry.batteryStats.userTime;
                        } else {
                            // Without a baseline the raw values are summed.
                            totals.activePower += newEntry.stats.activePower;
                            totals.idlePower += newEntry.stats.idlePower;
                            totals.setWakeTime(totals.wakeTime + newEntry.stats.wakeTime);
                            totals.systemTime += newEntry.stats.systemTime;
                            totals.wakeCount += newEntry.stats.wakeCount;
                            totals.startCount += newEntry.stats.startCount;
                            totals.userTime += newEntry.stats.userTime;
                        }
                    }

                // average drain
                if (plugStats != null) {
                    // The drained percent becomes mAh and is floored at 1, then the apps' power
                    // over 1000 is divided by it minus the screen and Wi-Fi energy. Example: 15
                    // percent of 3000 is 450; apps at 900000 give 900; durationMs 100000 plus
                    // wifiConsumed 50000 with capacity 1000 gives 0.15; 900 / 449.85 is about 2.0.
                    long total = (fragment.stats.uid - plugStats.uid) * capacity / 100;
                    if (total <= 0)
                        total = 1;
                    avgDrain = (totals.activePower + totals.idlePower) / 1000.0 / (total - ((fragment.durationMs + wifiConsumed) / 1000.0 / fragment.stats.capacity));
                } else {
                    // Without a baseline the whole percent of the snapshot is used.
                    long total = fragment.stats.uid * capacity / 100;
                    if (total <= 0)
                        total = 1;
                    avgDrain = (totals.activePower + totals.idlePower) / 1000.0 / (total - ((fragment.durationMs + wifiConsumed) / 1000.0 / fragment.stats.capacity));
                }

                // onProgressUpdate then reads the fields computed above to fill the summary
                // labels.
                publishProgress(new Void[0]);
                // The task removes itself from the fragment's tasks only on this path.
                fragment.unregisterTask(this);
            }
        }

        return null;
    }

    @Override
    public void onCancelled() {
        // A cancelled run hands control back to the fragment by calling bindStatsService with
        // null.
        fragment.bindStatsService(null);
    }

    @Override
    public void onPostExecute(Void result) {
        // fragment is closing
        if (fragment.isClosing()) {
            // The views of a closing fragment are left untouched.
            return;
        }

        if (plugStatsMissing) {
            // The warning appears only when the plug snapshot was missing and warnings are
            // enabled.
            if (!Preferences.isWarningDisabled(fragment.getAppContext()))
                new PermissionDialog(fragment.getActivity(), 0, fragment.getString(R.string.text_not_available), null, false, false);
        }

        View progressIndicator = fragment.rootView.findViewById(R.id.progress_indicator);
        // Every view update below runs only when the progress indicator is in the layout; the
        // scroll position is saved and restored around setAdapter so that replacing the adapter
        // keeps the list where it was.
        if (progressIndicator != null) {
            // hide progress indicator
            progressIndicator.setVisibility(View.GONE);

            // all is ready
            lib3c_expandable_list_view statTable = fragment.rootView.findViewById(R.id.stat_table);

            // save scroll position
            Bundle listState = ThemeHelper.saveScrollState(statTable);

            // expandable list adapter
            statTable.setAdapter(new BatteryStatsAdapter(fragment, entries, totals, capacity, avgDrain));
            // Group clicks go to a listener built on this task, and long clicks go to the
            // fragment.
            statTable.setOnGroupClickListener(new ExpandableGroupClickListener(this));
            statTable.setOnItemLongClickListener(fragment);

            // restore scroll position
            ThemeHelper.restoreScrollState(statTable, listState);

            // update graphics
            lib3c_circle_chart_view line = fragment.rootView.findViewById(R.id.circle_chart);
            // The chart gets three slices, for awake, screen and Wi-Fi times, and the labels below
            // take their colors from these slices.
            ChartSlice c1 = new ChartSlice(-1, fragment.getString(R.string.text_stat_awake), awakeTime);
            ChartSlice c2 = new ChartSlice(-1, fragment.getString(R.string.text_stat_screen), screenTime);
            ChartSlice c3 = new ChartSlice(-1, fragment.getString(R.string.text_stat_wifi), wifiTime);
            fragment.getString(R.string.text_stat_bt);
            ArrayList<ChartSlice> stats = new ArrayList<>();
            stats.add(c1);
            stats.add(c2);
            stats.add(c3);
            // The chart maximum is the window span divided by 1000, e.g. a span of 7200000 gives
            // 7200.
            line.setMax((startTime - previousTime) / 1000L);
            line.setData(stats, true);

            // set labels
            ((TextView) fragment.rootView.findViewById(R.id.tv_battery_for)).setTextColor(c1.color);
            ((TextView) fragment.rootView.findViewById(R.id.tv_screen_on_for)).setTextColor(c2.color);
            ((TextView) fragment.rootView.findViewById(R.id.tv_wifi_on_for)).setTextColor(c3.color);
            ((TextView) fragment.rootView.findViewById(R.id.tv_bt_on_for)).setTextColor(Color.WHITE);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onProgressUpdate(Void[] arg) {
        // fragment is closing
        if (fragment.isClosing()) {
            return;
        }

        fragment.updateDetailRows();
        // protect against bad values
        if (startTime == 0) {
            // A zero end becomes 1 with a 0 start, and an equal start is moved back by one, so the
            // span stays positive; e.g. 5000 and 5000 become 5000 and 4999.
            startTime = 1;
            previousTime = 0;
        }
        if (startTime == previousTime)
            previousTime--;

        // The since label shows the span divided by 1000000, while the chart maximum divides it by
        // 1000.
        TextView label = fragment.rootView.findViewById(R.id.battery_since);
        if (label != null) {
            // update views
            label.setText(FormatUtils.formatDuration((startTime - previousTime) / 1000000));

            // mAh views
            TextView thatlabel = fragment.rootView.findViewById(R.id.battery_consumed);
            // Integer math: 15 percent of a 3000 capacity gives 450mAh; without mAh the percent is
            // formatted instead.
            thatlabel.setText((usesMah ? (consumed * capacity / 100) + "mAh" : FormatUtils.formatPercent(consumed)));
            // humanized elapsed
            thatlabel = fragment.rootView.findViewById(R.id.battery_for);
            Strings.setDurationText(awakeTime, 1000L, thatlabel);
            // percentage
            thatlabel = fragment.rootView.findViewById(R.id.battery_pt);
            thatlabel.setOnClickListener(fragment);
            // humanized screen on
            thatlabel = fragment.rootView.findViewById(R.id.screen_on_for);
            Strings.setDurationText(screenTime, 1000L, thatlabel);
            // percentage
            thatlabel = fragment.rootView.findViewById(R.id.screen_on_pt);
            thatlabel.setOnClickListener(fragment);
            // Screen energy in mAh is durationMs / 1000 / the snapshot's capacity, truncated; e.g.
            // 3600000 with capacity 1000 gives 3.
            if (usesMah)
                Strings.setValueText(new StringBuilder(), (long) (fragment.durationMs / 1000.0 / fragment.stats.capacity), "mAh", thatlabel);
            else {
                // The percent path scales the same value by ten, passes it to Strings.ratio with
                // the battery capacity, and formats the result in tenths.
                double thatdouble = fragment.durationMs / fragment.stats.capacity * 10.0;
                double capacityValue = capacity;
                thatlabel.setText(ValueFormatter.formatTenths((long) Strings.ratio(capacityValue, capacityValue, thatdouble, capacityValue)));
            }
            // humanized wifi on
            thatlabel = fragment.rootView.findViewById(R.id.wifi_on_for);
            Strings.setDurationText(wifiTime, 1000L, thatlabel);
            // percentage
            thatlabel = fragment.rootView.findViewById(R.id.wifi_on_pt);
            thatlabel.setOnClickListener(fragment);
            // The Wi-Fi and Bluetooth energy labels use the same two formulas as the screen label.
            if (usesMah)
                Strings.setValueText(new StringBuilder(), (long) (wifiConsumed / 1000.0 / fragment.stats.capacity), "mAh", thatlabel);
            else {
                double thatdouble = wifiConsumed / fragment.stats.capacity * 10.0;
                double capacityValue = capacity;
                thatlabel.setText(ValueFormatter.formatTenths((long) Strings.ratio(capacityValue, capacityValue, thatdouble, capacityValue)));
            }
            thatlabel.setOnClickListener(fragment);
            // humanized bt on
            thatlabel = fragment.rootView.findViewById(R.id.bt_on_for);
            Strings.setDurationText(btTime, 1000L, thatlabel);
            // percentage
            thatlabel = fragment.rootView.findViewById(R.id.bt_on_pt);
            thatlabel.setOnClickListener(fragment);
            if (usesMah)
                Strings.setValueText(new StringBuilder(), (long) (btConsumed / 1000.0 / fragment.stats.capacity), "mAh", thatlabel);
            else {
                double thatdouble = btConsumed / fragment.stats.capacity * 10.0;
                double capacityValue = capacity;
                thatlabel.setText(ValueFormatter.formatTenths((long) Strings.ratio(capacityValue, capacityValue, thatdouble, capacityValue)));
            }
            thatlabel.setOnClickListener(fragment);
        }
    }

    /**
     * A group with no children acts as a long click and reports the click as unhandled; any other
     * group is opened or closed with animation and the click is reported as handled.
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
