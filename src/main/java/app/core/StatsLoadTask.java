/*
 * Loads the battery stats list for a BatteryStatsFragment in the background and fills its screen.
 * doInBackground chooses the current and reference stats readers on the fragment, works out the
 * battery consumed and the real and awake times, merges per-app process stats by uid, scales their
 * power against the consumed capacity, and builds the list rows with their totals. publishProgress
 * then runs onProgressUpdate, which fills the type spinner and the summary texts. When the
 * progress indicator is present, onPostExecute installs the list adapter and the awake pie chart.
 * State passes through the fragment's fields (statsNow, refStats, batteryStats, statType, scale)
 * and this task's fields, so the private steps must run in the order doInBackground calls them.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import app.battery.AppUtils;
import app.battery.BatteryUtilsKt;

import ccc71.bmw.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import ccc71.at.receivers.phone.at_battery_receiver;
import lib3c.battery.utils.ccc71_bs_wl;
import lib3c.ui.widgets.lib3c_circle_chart_view;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_expandable_list_view;

public final class StatsLoadTask extends BackgroundTask2 {

    public static final int ZERO = 0;

    public final BatteryStatsFragment statsFragment;
    /**
     * When false and the fragment already has statsNow, that reader is kept (or rebuilt from the
     * estimate's start); when true, loadConfiguration always builds a new reader.
     */
    public final boolean useCachedStats;

    public final PackageManager packageManager;
    /**
     * Reference process stats merged by uid; filled only in reference mode (sinceMode -1),
     * otherwise left empty.
     */
    public final ArrayList<ccc71_bs_wl> refAppData = new ArrayList<>();
    /**
     * Current process stats merged by uid, cleared at the start of each run and then sorted by
     * usage.
     */
    public final ArrayList<ccc71_bs_wl> mergedAppData = new ArrayList<>();
    /**
     * These three lists grow together, one entry per app that resolves or counts as kernel,
     * including apps later skipped by the user/system filter or the reference check, so they are
     * not aligned with rows.
     */
    public final ArrayList<Drawable> appIcons = new ArrayList<>();
    public final ArrayList<Integer> appColors = new ArrayList<>();
    public final ArrayList<String> appPackages = new ArrayList<>();
    public final Context context;
    /**
     * Theme colors read once here; each also serves as the sortOrder of the rows of its kind.
     */
    public final int userColor;
    public final int systemColor;
    public final int kernelColor;

    /**
     * Index 0 holds the header row from initList; every later entry is one shown app.
     */
    public final ArrayList<ComponentUsage> rows = new ArrayList<>();
    /**
     * Sums of the shown rows only; the header row and skipped apps add nothing.
     */
    public final ccc71_bs_wl totalStats = new ccc71_bs_wl(0, "", 0L, 0L, 0, 0);

    /**
     * Used as mAh when the consumed text is shown in mAh.
     */
    public int batteryCapacity;
    /**
     * Chooses between mAh and percent for the consumed text.
     */
    public boolean isCharged;
    /**
     * The type used for the time and process queries; the row thresholds and the sort read the
     * fragment's own statType instead.
     */
    public int statType;
    /**
     * Percentage points of battery consumed, forced to 1 when it comes out 0.
     */
    public int consumed;
    /**
     * Awake time in milliseconds (uptime in microseconds divided by 1000).
     */
    public long upTime;
    public long realTime;
    /**
     * Reference real time in microseconds; stays 0 when there is no reference.
     */
    public long refRealTime;

    public StatsLoadTask(BatteryStatsFragment fragment, boolean useCache) {
        this.statsFragment = fragment;
        this.useCachedStats = useCache;

        this.packageManager = this.statsFragment.getSafeContext().getPackageManager();
        this.context = this.statsFragment.getSafeContext();
        this.userColor = DisplayUtil.getUserTint();
        this.systemColor = DisplayUtil.getSystemTint();
        this.kernelColor = DisplayUtil.getKernelColor();
    }

    /**
     * Runs off the UI thread: it fills rows, totalStats and the time fields, and it sets the
     * fragment's readers and scale as a side effect.
     */
    @Override
    public final Object doInBackground(Object[] objects) {
        this.mergedAppData.clear();

        initList();

        // Runs before decideOnStatsSince, which reads the statsNow and refStats set
        // here.
        loadConfiguration();

        // The returned reader is null unless sinceMode is -1, so every later ref check means
        // reference mode.
        BatteryStatsReader ref = decideOnStatsSince();

        this.batteryCapacity = BatteryInfo.getBatteryCapacity(this.context);
        this.isCharged = LimbMath.isPreferMa();

        logBatteryStats();

        logRefBatteryStats(ref);

        computeConsumedBattery(ref);

        if (this.consumed == ZERO) {
            // divide by zero happens.
            this.consumed = 1;
        }

        // set 'total' usage time
        long now = SystemClock.elapsedRealtime() * 1000L;
        logSystemTime(now);

        // set statistics of real and up time
        computeCurrentRealTime(now);

        // Reference timings are only logged in reference mode, where sinceMode is -1.
        if (this.statsFragment.refStats != null && this.statsFragment.sinceMode == -1) {
            logRefTime(now);
        }

        logActualRealTime(now, ref);

        // The process stats are read with this task's statType, not the fragment's.
        ArrayList<ccc71_bs_wl> appData = this.statsFragment.statsNow.getProcessStats(this.context, this.statType);
        Log.d("3c.app.bm", "Received " + appData.size() + " app data");

        BatteryStatsFragment.mergeByUid(this.statsFragment, this.mergedAppData,  appData);
        Log.d("3c.app.bm", "Merged " + this.mergedAppData.size() + " app data");

        final ArrayList<ccc71_bs_wl> refData = this.refAppData;
        // Reference data is merged only in reference mode; otherwise refAppData stays empty and no
        // row gets a batteryStats.
        if (ref != null && this.statsFragment.sinceMode == -1) {
            // Reference data goes through the same uid merge as the current data, so entries of
            // both lists can be matched by name below.
            BatteryStatsFragment.mergeByUid(this.statsFragment, refData, ref.getProcessStats(this.context, this.statType));
        }
        Log.d("3c.app.bm", "Loaded " + this.mergedAppData.size() + " app data");

        final int merged = this.mergedAppData.size();
        double totalPower = 0d;
        // NaN power values are skipped so that one app without a power figure does not make the
        // total NaN.
        for (int i = 0; i < merged; i++) {
            double o = this.mergedAppData.get(i).activePower;
            if (!Double.isNaN(o))
                totalPower += o;
            double p = this.mergedAppData.get(i).idlePower;
            if (!Double.isNaN(p))
                totalPower += p;
        }

        totalPower /= 1000;
        Log.i("3c.stats", "Total power = " + totalPower);
        // consumed and batteryCapacity are multiplied as ints before widening; e.g. 20% of 4000
        // gives 800, and a total power of 400 then gives a scale of 0.5.
        long actual = this.consumed * this.batteryCapacity / 100;
        // When actual is 0, this double division yields infinity or NaN, which the branch below
        // replaces.
        this.statsFragment.scale = totalPower / actual;

        if (actual <= 0) {
            if (this.statsFragment.batteryStats != null) {
                // The level difference can be negative; the abs below keeps the scale positive
                // either way.
                actual = (this.statsFragment.batteryStats.level - this.statsFragment.batteryStats.startLevel) * this.batteryCapacity / 100;
            }
            else {
                actual = this.batteryCapacity;
            }
            this.statsFragment.scale = Math.abs((float) totalPower / actual);
        }
        Log.d("3c.app.bm", "Total power: " + totalPower + ", actual: " + actual + " ratio: " + this.statsFragment.scale);

        // Sort by highest usage
        Collections.sort(this.mergedAppData, new BatteryStatsComparator(this.statsFragment.statType));

        // Create the rows objects for the list
        for (int i = 0; i < merged; i++) {
            ccc71_bs_wl stat = this.mergedAppData.get(i);

            // Times are compared with 1000 in the units the stats use, so type 2 keeps only apps
            // with at least 1000 of user time.
            if (this.statsFragment.statType == 2 && stat.userTime < 1000) {
                // usage too low, ignore
                continue;
            }
            if (this.statsFragment.statType == 1 && stat.wakeTime < 1000) {
                // usage too low, ignore
                continue;
            }
            // For type 3, an app is dropped only when both its CPU time and its scaled power are
            // under 1000; e.g. power 600 with scale 0.5 counts as 1200 and is kept.
            if (this.statsFragment.statType == 3 && (stat.userTime + stat.systemTime) < 1000 && ((stat.activePower + stat.idlePower) / this.statsFragment.scale) < 1000d) {
                // usage too low, ignore
                continue;
            }
            final ComponentUsage item = new ComponentUsage();
            item.entry = stat;
            // The reference row is matched by name while the name still holds the package name,
            // before the label lookup below overwrites it.
            if (refData.size() > 0) {
                for (int j = 0, refDataSize = refData.size(); j < refDataSize; j++) {
                    ccc71_bs_wl refItem = refData.get(j);
                    if (stat.name.equals(refItem.name)) {
                        item.batteryStats = refItem;
                        break;
                    }
                }
            }

            try {
                ApplicationInfo appInfo = this.packageManager.getApplicationInfo(stat.name, 0);
                // From here on the entry's name is the app label, which is what the adapter shows.
                stat.name = this.packageManager.getApplicationLabel(appInfo).toString();
                item.packageName = appInfo.packageName;
                item.icon = this.packageManager.getApplicationIcon(appInfo);

                this.appPackages.add(appInfo.packageName);
                this.appIcons.add(item.icon);
                if (!AppUtils.isSystemApp(appInfo)) {
                    item.sortOrder = this.userColor;
                    appColors.add(this.userColor);
                    // The skip comes after the icon, color and package were appended to the
                    // parallel lists, but before totals.
                    if (this.statsFragment.filterType == FilterType.System)
                        continue;
                } else {
                    item.sortOrder = this.systemColor;
                    appColors.add(this.systemColor);
                    if (this.statsFragment.filterType == FilterType.User)
                        continue;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // this is the kernel
                item.packageName = null;
                // Any name the package manager cannot resolve is shown as the kernel, with a null
                // package.
                item.icon = BatteryUtilsKt.getDrawableSafe(this.context, R.drawable.kernel_active);
                item.sortOrder = this.kernelColor;
                this.appIcons.add(item.icon);
                this.appColors.add(this.kernelColor);
                this.appPackages.add(null);
            }

            // do not add items with negative statistics vs reference (even 0 is invalid)
            if (item.batteryStats != null && ((long) (item.entry.activePower + item.entry.idlePower) / 1000L <= (long) (item.batteryStats.activePower + item.batteryStats.idlePower) / 1000L ||
                    (item.entry.wakeTime + item.entry.userTime + item.entry.systemTime) / 1000L <= (item.batteryStats.wakeTime + item.batteryStats.userTime + item.batteryStats.systemTime) / 1000L)) {
                // Reached when, after truncating division by 1000, either the power sum or the
                // wake+user+system time sum is not above the reference's; e.g. power 5,900 against
                // 5,100 gives 5 against 5, so the row is dropped.
                Log.d("3c.app.bm", "Not adding " + item.packageName);
                continue;
            }
            this.rows.add(item);
            this.totalStats.activePower += item.entry.activePower;
            this.totalStats.idlePower += item.entry.idlePower;
            // Wake time goes through setWakeTime, while the other totals are added to their fields
            // directly.
            this.totalStats.setWakeTime(this.totalStats.wakeTime + item.entry.wakeTime);
            this.totalStats.systemTime += item.entry.systemTime;
            this.totalStats.wakeCount += item.entry.wakeCount;
            this.totalStats.startCount += item.entry.startCount;
            this.totalStats.userTime += item.entry.userTime;
        }

        Log.d("3c.app.bm", "Remaining " + this.rows.size() + " app data");
        // Updates the spinner and text views on the UI thread.
        this.publishProgress(new Void[0]);

        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        // Returns early if the fragment has already finished, since its views are not touched
        // then.
        if (this.statsFragment.isFinished()) {
            return;
        }

        Log.w("3c.app.bm", "Batt Stat: " + (this.statsFragment.statsNow != null ? this.statsFragment.statsNow.hasUsageStats() : "null"));

        // Asks for usage access only when access is missing and either statsNow is null or, on API
        // 23 and up, it is not available.
        if ((this.statsFragment.statsNow == null || !this.statsFragment.statsNow.isAvailable() &&
                !this.statsFragment.statsNow.isAvailable() &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !AccessChecker.hasAccess(this.statsFragment.getSafeContext())) {
            final Activity activity = this.statsFragment.getActivity();
            // Answering yes opens the system usage access settings screen.
            new PermissionDialog(activity, 79, activity.getString(R.string.text_requires_usage_stats), (ConfirmListener) yes -> {
                if (yes) activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            }, true, false);
        }

        // dismiss progress indicator
        final View progressIndicator = this.statsFragment.rootView.findViewById(R.id.progress_indicator);
        if (progressIndicator != null) {
            progressIndicator.setVisibility(View.GONE);

            // update list
            final lib3c_expandable_list_view lv = this.statsFragment.rootView.findViewById(R.id.stat_table);
            // The scroll position is saved before the new adapter replaces the list contents and
            // is restored after, so a reload keeps the user's place.
            Bundle state = ThemeHelper.saveScrollState(lv);
            lv.setAdapter(new BatteryStatsAdapter(this.statsFragment, this.rows, this.totalStats, this.batteryCapacity, this.statsFragment.scale));
            lv.setOnGroupClickListener(new GroupClickListener(this, 1));
            lv.setOnItemLongClickListener(this.statsFragment);
            ThemeHelper.restoreScrollState(lv, state);

            final lib3c_circle_chart_view pie = this.statsFragment.rootView.findViewById(R.id.circle_chart);
            // The single slice holds upTime in milliseconds against a maximum of realTime / 1000,
            // also milliseconds; e.g. 7,200,000,000 µs real time and 1,800,000 ms awake fill a
            // quarter of the chart.
            final ChartSlice ce = new ChartSlice(-1, this.statsFragment.getString(R.string.text_stat_awake), this.upTime);
            final ArrayList<ChartSlice> ces = new ArrayList<>();
            ces.add(ce);
            pie.setMax(this.realTime / 1000L);
            pie.setData(ces, true);

            TextView textView = (TextView) this.statsFragment.rootView.findViewById(R.id.tv_battery_for);
            // Reads ce.color after setData, giving the label the slice's color.
            textView.setTextColor(ce.color);
        }
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        if (this.statsFragment.isFinished())
            return;

        // show buttons
        this.statsFragment.updateVisibility();

        // Updating app list
        lib3c_drop_down spin = this.statsFragment.rootView.findViewById(R.id.stat_type);
        if (spin != null) {
            // Usage-based stats get the usage entry lists, the full list when full stats are
            // available; otherwise the plain stat types are shown.
            if (this.statsFragment.statsNow != null && this.statsFragment.statsNow.hasUsageStats()) {
                if (AppSettings.isFullStatsAvailable(this.statsFragment.getSafeContext())) {
                    spin.setEntries(this.statsFragment.getResources().getStringArray(R.array.stats_types_entries_usage_full));
                }
                else {
                    spin.setEntries(this.statsFragment.getResources().getStringArray(R.array.stats_types_entries_usage));
                }
            } else {
                spin.setEntries(this.statsFragment.getResources().getStringArray(R.array.stats_types_entries));
            }
        }

        // A zero real time becomes 1 with no reference, and equal times get the reference moved
        // back by 1, so the period shown is at least one microsecond.
        if (this.realTime == 0) {
            this.realTime = 1;
            this.refRealTime = 0;
        }
        if (this.realTime == this.refRealTime) {
            this.refRealTime--;
        }

        TextView textView = this.statsFragment.rootView.findViewById(R.id.battery_since);
        if (textView != null) {
            // Microseconds to seconds; e.g. 5,400,000,000 minus 1,800,000,000 gives 3600 seconds.
            String text = FormatUtils.formatDuration((this.realTime - this.refRealTime) / 1000000);
            textView.setText(text);
            textView = this.statsFragment.rootView.findViewById(R.id.battery_consumed);
            // In mAh mode, 25 points of a 4000 capacity show as 1000mAh.
            if (this.consumed != 0)
                if (this.isCharged)
                    textView.setText(this.consumed * this.batteryCapacity / 100 + "mAh");
                else
                    textView.setText(FormatUtils.formatPercent(this.consumed));
            else
                textView.setText("");

            textView = this.statsFragment.rootView.findViewById(R.id.battery_for);
            // upTime is in milliseconds, so dividing by 1000 gives seconds.
            textView.setText(FormatUtils.formatDuration(this.upTime / 1000L));
        }
    }

    private void initList() {
        ComponentUsage row = new ComponentUsage();
        // The header row has no entry; its sortOrder is the theme's background color.
        row.sortOrder = DisplayUtil.isDarkTheme() ? Color.BLACK : Color.WHITE;
        row.entry = null;
        this.rows.add(row);
    }

    /**
     * Chooses the source of statsNow and sets statType. The reference file is only read
     * while refStats is null, and an invalid file is discarded.
     */
    private void loadConfiguration() {
        if (this.statsFragment.refStats == null) {
            Log.d("3c.app.bm", "Loading stats refs...");
            final Context context = this.statsFragment.getSafeContext();
            if (context != null) {
                // The reference file is stats.refs in the app's data directory.
                String refFileName = StringUtils.concat(new StringBuilder(), context.getApplicationInfo().dataDir, "/stats.refs");
                File refFile = new File(refFileName);
                if (refFile.exists()) {
                    this.statsFragment.refStats = new BatteryStatsReader(context, refFileName, 0L);
                    if (!this.statsFragment.refStats.isAvailable()) {
                        Log.v("3c.app.bm", "Stats refs is invalid: " + refFileName);
                        this.statsFragment.refStats = null;
                    }
                }
                else {
                    Log.v("3c.app.bm", "Stats refs file does not exists: " + refFileName);
                }

                final AppCompatImageButton resetButton = this.statsFragment.rootView.findViewById(R.id.button_reset);
                if (resetButton != null) {
                    final Activity activity = this.statsFragment.getActivity();
                    if (activity != null) {
                        // The reset button is updated through runOnUiThread because this runs on
                        // the background thread.
                        activity.runOnUiThread(new ButtonUpdater(10, this.statsFragment, resetButton));
                    }
                }
            }
            Log.d("3c.app.bm", "Loaded stats refs: " + this.statsFragment.refStats + " vs " + this.statsFragment.statsNow);
        } else {
            Log.d("3c.app.bm", "NOT Loading stats refs: " + this.statsFragment.refStats + " vs " + this.statsFragment.statsNow);
        }

        if (!this.useCachedStats && this.statsFragment.statsNow != null) {
            // Usage-based stats with no uptime start fix the fragment's type at 2; a stored since
            // choice then restarts statsNow at the estimate's startTime.
            if (this.statsFragment.statsNow.hasUsageStats() && this.statsFragment.statsNow.uptimeStart <= 0) {
                this.statsFragment.statType = 2;
                int lastSince = AppSettings.getInt(0, "ui.stats.since");
                Log.v("3c.app.bm", "UI prefs UIPREFS_LAST_STATS_SINCE (usage) = " + lastSince);
                if (lastSince != 0) {
                    // get the usage stats provider
                    BatteryEstimate estimateProvider;
                    // The estimate is fetched only when full stats are available, so batteryStats
                    // is set to null otherwise.
                    if (AppSettings.isFullStatsAvailable(this.statsFragment.getSafeContext()))
                        estimateProvider = at_battery_receiver.getStats(this.statsFragment.getSafeContext());
                    else
                        estimateProvider = null;
                    this.statsFragment.batteryStats = estimateProvider;
                    if (estimateProvider != null) {
                        this.statsFragment.statsNow = new BatteryStatsReader(this.statsFragment.getSafeContext(), null, this.statsFragment.batteryStats.startTime);
                    }
                }
            }
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P &&
                this.statsFragment.getSafeContext().checkCallingOrSelfPermission("android.permission.BATTERY_STATS") == PackageManager.PERMISSION_GRANTED) {
            // load real battery stats
            this.statsFragment.statsNow = new BatteryStatsReader(this.statsFragment.getSafeContext(), null, -1L);
        }
        else {
            // get the usage stats provider
            BatteryEstimate estimateProvider;
            if (AppSettings.isFullStatsAvailable(this.statsFragment.getSafeContext()))
                estimateProvider = at_battery_receiver.getStats(this.statsFragment.getSafeContext());
            else
                estimateProvider = null;
            this.statsFragment.batteryStats = estimateProvider;

            // get usage stats
            int lastSince = AppSettings.getInt(0, "ui.stats.since");
            Log.v("3c.app.bm", "UI prefs UIPREFS_LAST_STATS_SINCE = " + lastSince);
            // With a stored since choice and an estimate, the reader starts at the estimate's
            // startTime; otherwise it starts at 0.
            long since = lastSince != 0 && this.statsFragment.batteryStats != null ? this.statsFragment.batteryStats.startTime : 0L;

            this.statsFragment.statsNow = new BatteryStatsReader(this.statsFragment.getSafeContext(), null, since);
        }

        // Every branch above leaves statsNow non-null, which this call relies on.
        if (this.statsFragment.statsNow.hasUsageStats()) {
            this.statsFragment.statType = 2;
        }
    }

    /**
     * sinceMode -1 means the stats are relative to refStats, with type 0 when usage exists
     * and 2 otherwise. Any other value is used directly as the type, and no reference is used.
     */
    private BatteryStatsReader decideOnStatsSince() {
        BatteryStatsReader ref;
        if (this.statsFragment.sinceMode == -1) {
            ref = this.statsFragment.refStats;
            this.statType = this.statsFragment.statsNow != null && this.statsFragment.statsNow.hasUsageStats() ? 0 : 2;
        } else {
            // use the configured type
            this.statType = this.statsFragment.sinceMode;
            ref = null;
        }

        Log.v("3c.app.bm", "Actual stat: " + statType + " from " + this.statsFragment.sinceMode + " and usage " + this.statsFragment.statType + " stat_ref:" + ref);
        return ref;
    }

    private void logBatteryStats() {
        Log.d("3c.app.bm", "on: " + this.statsFragment.statsNow.getScreenOnDischarge() + " off: " + this.statsFragment.statsNow.getScreenOffDischarge());
        Log.d("3c.app.bm", "since charged on: " + this.statsFragment.statsNow.getScreenOnSinceCharge() + " off: " + this.statsFragment.statsNow.getScreenOffSinceCharge());
    }

    private void logRefBatteryStats(BatteryStatsReader ref) {
        // Log above reference stats
        if (ref != null) {
            Log.d("3c.app.bm", "ref on: " + ref.getScreenOnDischarge() + " off: " + ref.getScreenOffDischarge());
        }
        if (ref != null) {
            Log.d("3c.app.bm", "ref since charged on: " + ref.getScreenOnSinceCharge() + " off: " + ref.getScreenOffSinceCharge());
        }
    }

    /**
     * batteryStats, the estimate of the run, is assigned in loadConfiguration; the first branch
     * reads its startLevel.
     */
    private void computeConsumedBattery(BatteryStatsReader ref) {
        // set 'total' consumed battery
        if (this.statsFragment.statsNow.hasUsageStats() && this.statsFragment.batteryStats != null) {
            // Here the consumed value is the estimate's level difference; e.g. level 45 and
            // startLevel 30 give 15.
            this.consumed = this.statsFragment.batteryStats.level - this.statsFragment.batteryStats.startLevel;
        } else if (this.statsFragment.sinceMode == 2) {
            // For sinceMode 2, totals since unplug are used; otherwise totals since last charged
            // are used. Each is reduced by the reference's matching totals.
            this.consumed = this.statsFragment.statsNow.getScreenOffDischarge() + this.statsFragment.statsNow.getScreenOnDischarge();
            // E.g. screen-off 12 plus screen-on 8 gives 20; reference totals of 5 leave 15.
            if (ref != null) {
                this.consumed -= (ref.getScreenOffDischarge() + ref.getScreenOnDischarge());
            }
        } else {
            this.consumed = this.statsFragment.statsNow.getScreenOffSinceCharge() + this.statsFragment.statsNow.getScreenOnSinceCharge();
            if (ref != null) {
                this.consumed -= (ref.getScreenOffSinceCharge() + ref.getScreenOnSinceCharge());
            }
        }
    }

    private void logSystemTime(long now) {
        // now is in microseconds, so dividing by 1,000,000 gives seconds.
        Log.d("3c.app.bm", new StringBuilder("System time ").append(FormatUtils.formatDuration(now / 1000000L)).append(" type ")
                .append(this.statType).toString());
    }

    private void computeCurrentRealTime(long now) {
        // realTime is kept in microseconds, for the type chosen by decideOnStatsSince.
        this.realTime = this.statsFragment.statsNow.getRealtime(this.statType, now);
        Log.d("3c.app.bm", "Current real time " + FormatUtils.formatDuration(this.realTime / 1000000L));
    }

    private void logRefTime(long now) {
        // Only logs; none of these values is stored.
        long refRealTime = this.statsFragment.refStats.getRealtime(this.statType, now);
        long refBattTime = this.statsFragment.refStats.getUptime(this.statType, now);
        long battTime = this.statsFragment.statsNow.getUptime(this.statType, now);
        Log.d("3c.app.bm", "Current ref real time " + FormatUtils.formatDuration(refRealTime / 1000000L));
        Log.d("3c.app.bm", "Current ref battery time " + FormatUtils.formatDuration(refBattTime / 1000000L));
        Log.d("3c.app.bm", "Current battery time " + FormatUtils.formatDuration(battTime / 1000000L));
    }

    private void logActualRealTime(long now, BatteryStatsReader ref) {
        Log.d("3c.app.bm", new StringBuilder("Actual real time ").append(FormatUtils.formatDuration(this.realTime / 1000000L)).append(" type ")
                .append(this.statType).toString());
        if (ref != null) {
            // refRealTime is set only here, so without a reference it stays 0.
            this.refRealTime = ref.getRealtime(this.statType, now);
        }
        long battTime = this.statsFragment.statsNow.getUptime(this.statType, now);
        if (ref != null) {
            battTime -= ref.getUptime(this.statType, now);
        }
        // The awake time is the uptime minus the reference uptime, converted to milliseconds; e.g.
        // 7,200,000,000 µs minus 3,600,000,000 µs gives 3,600,000 ms.
        this.upTime = battTime / 1000L;
        Log.d("3c.app.bm", "New up time " + FormatUtils.formatDuration(this.upTime / 1000L));
    }

}
