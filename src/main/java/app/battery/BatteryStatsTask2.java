/*
 * Gathers battery usage figures for a stats fragment, optionally subtracting a saved reference
 * snapshot, and turns them into list rows, a total entry and a circle chart. doInBackground loads
 * the live and reference stats into the host fragment, derives consumed battery, durations and
 * power sums, then sorts, labels and filters per-app entries into rows before publishing progress.
 * onProgressUpdate fills the summary text views and onPostExecute installs the list adapter and
 * chart, both reading the fields that doInBackground set. The host's batteryStats, savedStats,
 * timeScale, totalMillis and totalDuration are shared state that all three phases read or write.
 */
package app.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import lib3c.battery.utils.ccc71_bs_wl;
import lib3c.ui.widgets.lib3c_circle_chart_view;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_expandable_list_view;

public class BatteryStatsTask2 extends BackgroundTask {
    /**
     * Fragment whose fields hold the loaded stats and derived scales; this task reads and writes
     * them directly.
     */
    public final StatsFragment host;
    public Context context;
    public final int userAppColor;
    public final int systemAppColor;
    public final int otherAppColor;
    public ccc71_bs_wl totalStat;
    /**
     * Per-app entries from the saved reference; rows are matched against them by name.
     */
    public final ArrayList<ccc71_bs_wl> previousStats;
    public final ArrayList<ccc71_bs_wl> currentStats;
    /**
     * Rows for the list adapter; the first one is always a placeholder with a null stat.
     */
    public final ArrayList<StatsFragment.StatsItem> rows;
    /**
     * Icons, colors and packageNames are appended together for each app entry, whether or not the
     * entry ends up in rows, so they stay aligned with each other but not with rows.
     */
    public final ArrayList<Drawable> icons;
    public final ArrayList<Integer> colors;
    public final ArrayList<String> packageNames;
    public final PackageManager packageManager;
    public final boolean forceRefresh;
    /**
     * batteryConsumed is in percent points and is at least 1 once doInBackground has run.
     */
    public int statsType, batteryConsumed;
    /**
     * Realtime span for the selected stats type, read with a microsecond clock value; divided by
     * 1000 it is on the same scale as awakeTime and the other durations, which is how the chart
     * maximum is set.
     */
    public long sinceTime;
    public long previousSinceTime;
    public long awakeTime;
    public long wifiOnTime;
    public long bluetoothOnTime;
    public double mobileRadioPower;
    public double bluetoothPower;
    public boolean showMah;
    public int batteryCapacity;

    /**
     * Colors are read from preferences once per task; totalStat starts as a zeroed entry that
     * accumulates only the rows actually shown.
     */
    public BatteryStatsTask2(StatsFragment statsFragment, boolean forceRefresh) {
        super(10);
        host = statsFragment;
        this.forceRefresh = forceRefresh;
        packageManager = host.getAppContext().getPackageManager();
        previousStats = new ArrayList<>();
        currentStats = new ArrayList<>();
        icons = new ArrayList<>();
        colors = new ArrayList<>();
        packageNames = new ArrayList<>();
        context = host.getAppContext();

        userAppColor = Preferences.getUserColor();
        systemAppColor = Preferences.getSystemColor();
        otherAppColor = Preferences.getOtherColor();

        rows = new ArrayList<>();

        totalStat = new ccc71_bs_wl(0, "", 0, 0, 0, 0);
    }

    /**
     * Get the statistics.
     */
    @Override
    public Object doInBackground(Object[] params) {
        // currentStats is rebuilt from scratch on each run.
        currentStats.clear();
        // Placeholder first row: black on the dark theme, white otherwise, with no stat behind it.
        StatsFragment.StatsItem stateStatsItem = new StatsFragment.StatsItem(null);
        stateStatsItem.color = Preferences.isDarkTheme() ? 0xFF000000 : 0xFFFFFFFF;
        stateStatsItem.stat = null;
        rows.add(stateStatsItem);

        /*
         * READ BATTERY REFS FROM CUSTOM STATS
         */
        BatteryStats2 savedStats = null;
        // Reference stats are read once from stats.refs in the app data directory and cached on
        // the host; a failed load leaves host.savedStats null, so a later run tries again.
        if (host.savedStats == null) {
            final Context context = host.getAppContext();
            if (context != null) {
                String path = Strings.buildPath(new StringBuilder(), context.getApplicationInfo().dataDir, "/stats.refs");
                if (new File(path).exists()) {
                    host.savedStats = new BatteryStats2(context, path, 0);
					if (!host.savedStats.load()) {
						host.savedStats = null;
					}
				}

				// The reset button is handled through the activity's UI thread because this method
				// runs off it; this happens only on runs that found no cached reference.
				final AppCompatImageButton resetButton = host.rootView.findViewById(ViewIds.button_reset);
				if (resetButton != null) {
                    final Activity activity = host.getActivity();
                    if (activity != null) {
						activity.runOnUiThread(new ButtonClickRunnable(host, resetButton));
                    }
				}
			}
		}
		// Live stats are reread only when forced or when none are loaded yet. Without the
		// BATTERY_STATS permission, the previously loaded object stays in place; when there is
		// none yet, usage stats are read instead, as the fragment does without that permission.
		if (forceRefresh || host.batteryStats == null) {
			/*
			 * READ BATTERY STATS
			 */
			int permission = host.getAppContext().checkCallingOrSelfPermission("android.permission.BATTERY_STATS");
			if (permission == PackageManager.PERMISSION_GRANTED) {
				host.batteryStats = new BatteryStats2(host.getAppContext(), null, -1);
				host.batteryStats.load();
			} else if (host.batteryStats == null) {
				host.batteryStats = new BatteryStats2(host.getAppContext(), null, 0L);
			}
		}
		// Whenever live stats are available, typeMode becomes 2, which makes the row filter below
		// use usage time.
		if (host.batteryStats.isAvailable()) {
			host.typeMode = 2;
		}

		// saved reference stats only apply when no explicit since mode is selected
		if (host.sinceMode == -1) {
			savedStats = host.savedStats;
		}
		// With no explicit since mode, type 0 is used when live stats are available and
		// TYPE_UNPLUGGED otherwise; an explicit mode is used as is.
		statsType = host.sinceMode == -1 ? (host.batteryStats != null && host.batteryStats.isAvailable() ? 0 : StatsConstants.TYPE_UNPLUGGED) : host.sinceMode;

		batteryCapacity = BatteryStatsSnapshot.getCapacity(context);
		showMah = GraphHelper.isPreferMa();

		// Consumed battery comes from the stats provider's remaining level minus the snapshot
		// level when possible; the snapshot is created once and cached on the host.
		if (host.batteryStats.isAvailable() && host.statsProvider != null) {
			if (host.statsSnapshot == null) {
				host.statsSnapshot = BatteryStatsSnapshot.create(host.getAppContext(), BatteryMonitorFragment.getBatteryMonitor(host.getAppContext()));
			}
			batteryConsumed = host.statsProvider.remaining - host.statsSnapshot.level;
		} else if (host.sinceMode != StatsConstants.TYPE_UNPLUGGED) {
			// Without a provider, the sum of the start and end level values is used as returned,
			// minus the same sum from the reference; for example a live sum of 20 and a reference
			// sum of 5 give 15.
			batteryConsumed = host.batteryStats.getStartLevelAlt() + host.batteryStats.getEndLevelAlt();

			if (savedStats != null) {
				batteryConsumed -= savedStats.getStartLevelAlt() + savedStats.getEndLevelAlt();
			}
		} else {
			batteryConsumed = host.batteryStats.getStartLevel() + host.batteryStats.getEndLevel();

			if (savedStats != null) {
				batteryConsumed -= savedStats.getStartLevel() + savedStats.getEndLevel();
			}
		}

		// A zero drop is treated as 1 so the scale below is not zero; 1% of a 3000 mAh capacity
		// gives a timeScale of 30.
		if (batteryConsumed == 0) {
			batteryConsumed = 1;
		}

		// Consumed charge in mAh with integer division: 15% of 3333 mAh is 49995 / 100 = 499.
		long timeScale = batteryConsumed * batteryCapacity / 100;

		// Microseconds since boot, the clock value passed to every realtime, uptime and
		// per-feature reader.
		long timeNow = SystemClock.elapsedRealtime() * 1000;

		sinceTime = host.batteryStats.getRealtime(timeNow, statsType);

		if (host.savedStats != null && host.sinceMode == -1) {
			host.savedStats.getRealtime(timeNow, statsType);
			host.savedStats.getUptime(timeNow, statsType);
			host.batteryStats.getUptime(timeNow, statsType);
		}

		// previousSinceTime is the reference's own realtime and is the point used for every
		// reference reading below, while live readings use sinceTime.
		if (savedStats != null) {
			previousSinceTime = savedStats.getRealtime(timeNow, statsType);
		}

		/*
		 * Device running stats
		 */
		awakeTime = (savedStats == null ? host.batteryStats.getUptime(timeNow, statsType) :
				host.batteryStats.getUptime(timeNow, statsType) - savedStats.getUptime(timeNow, statsType)) / 1000L;

		/*
		 * Other times
		 */
		host.totalDuration = (savedStats == null ? host.batteryStats.getScreenOnTime(sinceTime, statsType) :
				host.batteryStats.getScreenOnTime(sinceTime, statsType) - savedStats.getScreenOnTime(previousSinceTime, statsType)) / 1000L;

		// Like the other figures, the value is the live reading minus the reference reading when a
		// reference is in use, divided by 1000 to match awakeTime.
		wifiOnTime = (savedStats == null ? host.batteryStats.getWifiTime(sinceTime, statsType) :
				host.batteryStats.getWifiTime(sinceTime, statsType) - savedStats.getWifiTime(previousSinceTime, statsType)) / 1000L;

		// When the WiFi time covers the whole span, the WiFi running time is used instead; with
		// sinceTime 3,600,000,000 and wifiOnTime 3,600,000 both sides give 3600, so the swap
		// happens.
		if (wifiOnTime / 1000 >= sinceTime / 1000000) {
			wifiOnTime = (savedStats == null ? host.batteryStats.getWifiRunningTime(sinceTime, statsType) :
					host.batteryStats.getWifiRunningTime(sinceTime, statsType) - savedStats.getWifiRunningTime(previousSinceTime, statsType)) / 1000L;
		}

		bluetoothOnTime = (savedStats == null ? host.batteryStats.getBluetoothTime(sinceTime, statsType) :
				host.batteryStats.getBluetoothTime(sinceTime, statsType) - savedStats.getBluetoothTime(previousSinceTime, statsType)) / 1000L;

		Log.w("3c.app.bm", "Getting BT stats " + bluetoothOnTime + " from " + host.batteryStats.getBluetoothTime(sinceTime, statsType));

		/*
		 * Radio times
		 */
		host.totalMillis = savedStats == null ? host.batteryStats.getMobileRadioTime(sinceTime, statsType) :
				host.batteryStats.getMobileRadioTime(sinceTime, statsType) - savedStats.getMobileRadioTime(previousSinceTime, statsType);

		// Power values stay unscaled here; they are divided by 1000 only once summed into
		// totalConsumed.
		bluetoothPower = savedStats == null ? host.batteryStats.getBluetoothPower(sinceTime, statsType) :
				host.batteryStats.getBluetoothPower(sinceTime, statsType) - savedStats.getBluetoothPower(previousSinceTime, statsType);

		// Each term is skipped when NaN, since one NaN would make the whole sum NaN.
		double totalConsumed = 0.0;
        if (!Double.isNaN(host.totalMillis))
        	totalConsumed += host.totalMillis;
        if (!Double.isNaN(bluetoothPower))
        	totalConsumed += bluetoothPower;

		// Decides the idle label and whether the voice-call and cell-standby entries exist at all.
		boolean isPhone = StringSplitter.isPhoneDevice(context);

		/*
		 * Create an Idle time entry
		 */
		double idlePower = savedStats == null ? host.batteryStats.getIdlePower(sinceTime, statsType) :
						host.batteryStats.getIdlePower(sinceTime, statsType) - savedStats.getIdlePower(previousSinceTime, statsType);
		// Synthetic entries use negative ids (-1 idle, -2 voice calls, -3 cell standby) and are
		// recognised later by object identity, not by id.
		long idleTime = savedStats == null ? host.batteryStats.getIdleTime(sinceTime, statsType) :
						host.batteryStats.getIdleTime(sinceTime, statsType) - savedStats.getIdleTime(previousSinceTime, statsType);
		ccc71_bs_wl idleStats = new ccc71_bs_wl(-1,
			context.getString(isPhone ? StringRes.text_phone_idle : StringRes.text_device_idle),
				idleTime, 0, 0, 0);
		idleStats.idlePower = idlePower;
        currentStats.add(idleStats);

		ccc71_bs_wl cellStdbyStats = null;
		ccc71_bs_wl voiceCallStats = null;
		if (isPhone) {
			/*
			 * Create a Voice call time entry
			 */
			double voiceCallPower = savedStats == null ? host.batteryStats.getVoiceCallPower(sinceTime, statsType) :
							host.batteryStats.getVoiceCallPower(sinceTime, statsType) - savedStats.getVoiceCallPower(previousSinceTime, statsType);
			long voiceCallTime = savedStats == null ? host.batteryStats.getVoiceCallTime(sinceTime, statsType) :
							host.batteryStats.getVoiceCallTime(sinceTime, statsType) - savedStats.getVoiceCallTime(previousSinceTime, statsType);

			// Voice call time goes in as a duration divided by 1000, and its power is stored as
			// active power rather than idle power.
			voiceCallStats = new ccc71_bs_wl(-2,
				context.getString(StringRes.text_voice_calls),
				0, voiceCallTime / 1000, 0, 0);
			voiceCallStats.activePower = voiceCallPower;
            currentStats.add(voiceCallStats);

			/*
			 * Create a Cellular idle time entry
			 */
			double cellStdbyPower = savedStats == null ? host.batteryStats.getCellStandbyPower(sinceTime, statsType) :
							host.batteryStats.getCellStandbyPower(sinceTime, statsType) - savedStats.getCellStandbyPower(previousSinceTime, statsType);
			long cellStdbyTime = savedStats == null ? host.batteryStats.getCellStandbyTime(sinceTime, statsType) :
							 host.batteryStats.getCellStandbyTime(sinceTime, statsType) - savedStats.getCellStandbyTime(previousSinceTime, statsType);
			// Cell standby time and power are stored the same way as the idle entry: a duration
			// plus idle power.
			cellStdbyStats = new ccc71_bs_wl(-3,
				context.getString(StringRes.text_cell_standby),
				cellStdbyTime, 0, 0, 0);
			cellStdbyStats.idlePower = cellStdbyPower;
            currentStats.add(cellStdbyStats);
        }

		// Usage entries are merged into the list that already holds the synthetic entries, so they
		// are sorted and filtered together.
		ArrayList<ccc71_bs_wl> monitorResults = host.batteryStats.getUsageStats(context, 0, statsType);
		StatsFragment.mergeEntries(host, currentStats, monitorResults);

		// Reference entries are merged only when no explicit since mode is selected, and serve
		// solely for the per-row comparison below.
		if (savedStats != null && host.sinceMode == -1) {
			ArrayList<ccc71_bs_wl> savedResults = savedStats.getUsageStats(context, 0, statsType);
			StatsFragment.mergeEntries(host, previousStats, savedResults);
		}

		mobileRadioPower = savedStats == null ? host.batteryStats.getMobileRadioPower(sinceTime, statsType) :
			host.batteryStats.getMobileRadioPower(sinceTime, statsType) - savedStats.getMobileRadioPower(previousSinceTime, statsType);

        if (!Double.isNaN(mobileRadioPower))
        	totalConsumed += mobileRadioPower;

        // Every entry's active and idle power joins the total, NaN values excluded.
        for (int i = 0, currentStatsSize = currentStats.size(); i < currentStatsSize; i++) {
            double power = currentStats.get(i).activePower;
            if (!Double.isNaN(power)) {
          	  totalConsumed += power;
            }
            power = currentStats.get(i).idlePower;
            if (!Double.isNaN(power)) {
          	  totalConsumed += power;
            }
        }

        // Converts the summed power to the same scale as the mAh timeScale before computing the
        // ratio.
        totalConsumed /= 1000d;

		host.timeScale = Strings.computeValue(timeScale, timeScale, totalConsumed, timeScale);

		// When the consumed charge is zero or negative, the capacity is used, or the provider's
		// level drop in mAh when a provider exists; the ratio is then made positive, for example
		// 1200 / 600 gives 2.0.
		if (timeScale <= 0) {
			timeScale = batteryCapacity;
			if (host.statsProvider != null) {
				if (host.statsSnapshot == null) {
					host.statsSnapshot = BatteryStatsSnapshot.create(host.getAppContext(), BatteryMonitorFragment.getBatteryMonitor(host.getAppContext()));
				}
				timeScale = (host.statsProvider.remaining - host.statsSnapshot.level) * batteryCapacity / 100;
			}
			host.timeScale = Math.abs((float) totalConsumed / timeScale);
		}

		// With a nonzero rowTextSize, the radio term is taken out of the total and replaced by
		// -rowTextSize × totalDuration × timeScale / 3600, after which timeScale is recomputed
		// from the adjusted total.
		if (host.rowTextSize != 0) {
			totalConsumed -= host.totalMillis / 1000f;
			double dur = -host.rowTextSize * host.totalDuration;
			host.totalMillis = dur * host.timeScale / 3600.0;
			host.timeScale = (float) (totalConsumed + (host.totalMillis / 1000.0)) / (float) timeScale;
		}

		// Sorting happens before filtering, so the rows keep the comparator's order.
		ccc71_bs_wl.StatsComparator sorter = new ccc71_bs_wl.StatsComparator(host.timeScale, host.typeMode);
		Collections.sort(currentStats, sorter);

		for (int i = 0, currentStatsSize = currentStats.size(); i < currentStatsSize; i++) {
            ccc71_bs_wl stats = currentStats.get(i);

			// Entries below 1000 in the measure for the current typeMode are dropped: usage time
			// for 2, wake time for 1, and for 3 both usage plus run time and scaled power; other
			// modes keep every entry.
			if (host.typeMode == 2 && stats.usageTime < 1000 ||
					host.typeMode == 1 && stats.wakeTime < 1000 ||
					host.typeMode == 3 && stats.usageTime + stats.runTime < 1000 && (stats.activePower + stats.idlePower) / host.timeScale < 1000)
				continue;

			StatsFragment.StatsItem item = new StatsFragment.StatsItem(null);
			item.stat = stats;
			// find the matching item
			if (previousStats.size() > 0) {
				final int size = previousStats.size();

				for (int sCount = 0; sCount < size; sCount++) {
                    ccc71_bs_wl tmp = previousStats.get(sCount);
					if (stats.name.equals(tmp.name)) {
						item.previous = tmp;
						break;
					}
				}
			}

			// Synthetic entries get fixed icons and the other-app color; all other entries are
			// looked up by treating their name as a package name.
			if (stats == cellStdbyStats) {
				item.icon = DrawableUtils.getDrawable(context, LabelIds.ic_settings_cell_standby);
				item.color = otherAppColor;
			} else if (stats == idleStats) {
				item.icon = DrawableUtils.getDrawable(context, LabelIds.ic_settings_phone_idle);
				item.color = otherAppColor;
			} else if (stats == voiceCallStats) {
				item.icon = DrawableUtils.getDrawable(context, LabelIds.ic_settings_voice_calls);
				item.color = otherAppColor;
			} else {
				try {
					ApplicationInfo appInfo = packageManager.getApplicationInfo(stats.name, 0);
					// The package name is kept in item.packageName while the display name becomes
					// the application label.
					stats.name = packageManager.getApplicationLabel(appInfo).toString();
					item.packageName = appInfo.packageName;
					item.icon = packageManager.getApplicationIcon(appInfo);

					packageNames.add(appInfo.packageName);
					icons.add(item.icon);

					// The icon, color and package name are recorded before the app-kind filter, so
					// skipped apps still appear in the parallel lists.
					if (AppUtils.isSystemApp(appInfo)) {
						item.color = systemAppColor;
						colors.add(systemAppColor);

						if (host.appKind == BaseFragment.AppKind.User) {
							continue;
						}
					} else {
						item.color = userAppColor;
						colors.add(userAppColor);

						if (host.appKind == BaseFragment.AppKind.System) {
							continue;
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					// Entries that are not installed packages get a fixed icon, the other-app
					// color and a null package name.
					item.icon = DrawableUtils.getDrawable(context, LabelIds.kernel_active);
					item.color = otherAppColor;

					item.packageName = null;
					icons.add(item.icon);

					colors.add(otherAppColor);
					packageNames.add(null);
				}
			}
			// With a reference match, a row is kept only when both its power and its total time
			// grew in whole thousands; power 5500 against an old 5200 gives 5 ≤ 5, so the row is
			// dropped.
			if (item.previous != null) {
				ccc71_bs_wl old = item.previous;
				ccc71_bs_wl now = item.stat;
				if ((long) (now.activePower + now.idlePower) / 1000L <= (long) (old.activePower + old.idlePower) / 1000L
						|| (now.wakeTime + now.usageTime + now.runTime) / 1000L <= (old.wakeTime + old.usageTime + old.runTime) / 1000L) {
					continue;
				}
			}
            rows.add(item);

			// Totals include only rows that passed every filter.
			totalStat.activePower += item.stat.activePower;
			totalStat.idlePower += item.stat.idlePower;
			totalStat.setWakeTime(totalStat.wakeTime + item.stat.wakeTime);
			totalStat.runTime += item.stat.runTime;
			totalStat.wakelockCount += item.stat.wakelockCount;
			totalStat.alarmCount += item.stat.alarmCount;
			totalStat.usageTime += item.stat.usageTime;
		}
        
        // Triggers onProgressUpdate, which fills the text views from the fields computed above.
        publishProgress(new Void[0]);

		// The task takes itself off the host's running list once its figures are ready.
		host.runningTasks.remove(this);

		return null;
	}

	/**
	 * Complete the graph after reading the statistics
	 */
	@Override
	public void onPostExecute(Object result) {
		// Nothing is touched once the fragment's state is lost.
		if (host.isStateLost())
			return;

		// Without the progress indicator the rest of the view is not updated.
		View v = host.rootView.findViewById(ViewIds.progress_indicator);
		if (v == null) return;
		v.setVisibility(View.GONE);

		lib3c_expandable_list_view stats_table = host.rootView.findViewById(ViewIds.stat_table);
        // List state is saved before the adapter is replaced and restored afterwards, so expansion
        // and position survive a refresh.
        Bundle bundle = ViewUtils.saveState(stats_table);

		StatsFragment.StatsAdapter adapter = new StatsFragment.StatsAdapter(host, rows, totalStat, batteryCapacity, host.timeScale);
		stats_table.setAdapter(adapter);
		stats_table.setOnGroupClickListener(new GroupClickForwarder(this));
		stats_table.setOnItemLongClickListener(host);

        ViewUtils.restoreState(stats_table, bundle);

		lib3c_circle_chart_view circle_chart = host.rootView.findViewById(ViewIds.circle_chart);

		// The chart shows awake, screen and WiFi time against a maximum of sinceTime / 1000, all
		// on the same scale.
		ChartEntry chartEntry1 = new ChartEntry(-1,
			awakeTime,
			host.getString(StringRes.text_stat_awake));
		ChartEntry chartEntry2 = new ChartEntry(-1,
			host.totalDuration,
			host.getString(StringRes.text_stat_screen));
		ChartEntry chartEntry3 = new ChartEntry(-1,
			wifiOnTime,
			host.getString(StringRes.text_stat_wifi));
		host.getString(StringRes.text_stat_bt);

		ArrayList<ChartEntry> entries = new ArrayList<>();
		entries.add(chartEntry1);
		entries.add(chartEntry2);
		entries.add(chartEntry3);
		// bluetooth on time is not shown in the graph

		circle_chart.setMax(sinceTime / 1000);
		circle_chart.setData(entries, true);

		TextView textView = host.rootView.findViewById(ViewIds.tv_battery_for);
		// Each label's text color comes from its chart entry; the Bluetooth label has no entry and
		// uses white.
		textView.setTextColor(chartEntry1.color);

		textView = host.rootView.findViewById(ViewIds.tv_screen_on_for);
		textView.setTextColor(chartEntry2.color);

		textView = host.rootView.findViewById(ViewIds.tv_wifi_on_for);
		textView.setTextColor(chartEntry3.color);

		textView = host.rootView.findViewById(ViewIds.tv_bt_on_for);
		textView.setTextColor(Color.WHITE);
	}

	/**
	 * Write the statistics to the screen
	 */
	@SuppressLint("SetTextI18n")
	@Override
	public void onProgressUpdate(Object[] values) {
        if (host.isStateLost())
			return;

		host.updateStatRows();

		// The drop-down offers the usage entry sets when live stats are available, the full set if
		// the usage-full preference is on, and the basic set otherwise.
		lib3c_drop_down statType = host.rootView.findViewById(ViewIds.stat_type);
		if (statType != null) {
			if (host.batteryStats != null && host.batteryStats.isAvailable()) {
				if (Preferences.isUsageFullMode(host.getAppContext())) {
					statType.setEntries(host.getResources().getStringArray(ArrayIds.stats_types_entries_usage_full));
				} else {
					statType.setEntries(host.getResources().getStringArray(ArrayIds.stats_types_entries_usage));
				}
			} else {
				statType.setEntries(host.getResources().getStringArray(ArrayIds.stats_types_entries));
			}
		}

		if (sinceTime == 0) {
			sinceTime = 1; // to avoid division by zero
			previousSinceTime = 0;
		}
		// Equal times would show a zero span, so the reference point moves back by one; 1 and 0
		// after the zero check give a span of 1.
		if (sinceTime == previousSinceTime)
			previousSinceTime--;

		// Set total battery stats text views
		TextView tv = host.rootView.findViewById(ViewIds.battery_since);
		if (tv != null) {
			// The span since the reference is divided by 1,000,000 before formatting.
			tv.setText(ValueFormatter.formatDuration((sinceTime - previousSinceTime) / 1000000));

			tv = host.rootView.findViewById(ViewIds.battery_consumed);
			if (batteryConsumed != 0) {
				if (showMah) {
					// With 15% consumed and a 4000 mAh capacity this shows "600mAh".
					tv.setText(batteryConsumed * batteryCapacity / 100 + "mAh");
				} else {
					tv.setText(ValueFormatter.formatPercent(batteryConsumed));
				}
			} else {
				tv.setText("");
			}

			// Set the "Awake" time
			tv = host.rootView.findViewById(ViewIds.battery_for);
			Strings.setDurationText(awakeTime, 1000L, tv);
			tv = host.rootView.findViewById(ViewIds.battery_pt);
			tv.setOnClickListener(host);

			// Set the "Screen on" time
			tv = host.rootView.findViewById(ViewIds.screen_on_for);
			Strings.setDurationText(host.totalDuration, 1000L, tv);
			tv = host.rootView.findViewById(ViewIds.screen_on_pt);
			tv.setOnClickListener(host);
			if (showMah) {
				// Energy in mAh is the figure divided by 1000 and then by timeScale.
				Strings.setEnergyText(new StringBuilder(), (long) ((host.totalMillis / 1000.0) / host.timeScale), "mAh", tv);
			} else {
				tv.setText(ValueFormatter.formatValue((long) Strings.computeValue(batteryCapacity,
					batteryCapacity,
					10 * (host.totalMillis / host.timeScale),
					batteryCapacity)));
			}

			// Set WiFi on time
			tv = host.rootView.findViewById(ViewIds.wifi_on_for);
			Strings.setDurationText(wifiOnTime, 1000L, tv);
			tv = host.rootView.findViewById(ViewIds.wifi_on_pt);
			tv.setOnClickListener(host);
			if (showMah) {
				Strings.setEnergyText(new StringBuilder(), (long) ((mobileRadioPower / 1000.0) / host.timeScale), "mAh", tv);
			} else {
				tv.setText(ValueFormatter.formatValue((long) Strings.computeValue(batteryCapacity,
						batteryCapacity,
						10 * (mobileRadioPower / host.timeScale),
						batteryCapacity)));
			}
			tv.setOnClickListener(host);

			// Set Bluetooth on time
			tv = host.rootView.findViewById(ViewIds.bt_on_for);
			Strings.setDurationText(bluetoothOnTime, 1000L, tv);
			tv = host.rootView.findViewById(ViewIds.bt_on_pt);
			tv.setOnClickListener(host);
			if (showMah) {
				Strings.setEnergyText(new StringBuilder(), (long) ((bluetoothPower / 1000.0) / host.timeScale), "mAh", tv);
			} else {
				tv.setText(ValueFormatter.formatValue((long) Strings.computeValue(batteryCapacity,
						batteryCapacity,
						10 * (bluetoothPower / host.timeScale),
						batteryCapacity)));
			}
			tv.setOnClickListener(host);
		}
    }

	/**
	 * Groups without children act like a long click on an item and leave the event unconsumed;
	 * other groups toggle expansion with animation and consume it.
	 */
	public boolean onGroupLongClick(ExpandableListView parent, View view, int groupPosition, long id) {
		ExpandableListAdapter adapter = parent.getExpandableListAdapter();

		if (adapter.getChildrenCount(groupPosition) == 0) {
			host.onItemLongClick(parent, view, groupPosition, id);
			return false;
		}

		if (parent.isGroupExpanded(groupPosition)) {
			parent.collapseGroup(groupPosition);
		} else {
			parent.expandGroup(groupPosition, true);
		}

		return true;
	}
}
