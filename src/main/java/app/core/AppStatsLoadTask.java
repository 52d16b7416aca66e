package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.battery.AppUtils;

import ccc71.bmw.R;

import java.util.ArrayList;

import lib3c.battery.lib3c_apps_stats;
import lib3c.battery.utils.ccc71_bs_wl;
import lib3c.ui.widgets.lib3c_circle_chart_view;
import lib3c.ui.widgets.lib3c_expandable_list_view;

/**
 * Builds the stats table of AppBatteryStatsFragment from the per-app stats the stats service sent:
 * in baseline mode each app is set against its entry in the saved baseline and apps that did not
 * grow since are left out. Then it fills the header (period, discharge, awake, screen, Wi-Fi and
 * Bluetooth times), the list and the ring chart.
 */
public final class AppStatsLoadTask extends AsyncTaskBase<Void, Void, Void> {
    public final AppBatteryStatsFragment fragment;
    public final Context context;
    public final ArrayList<StatusItem> items = new ArrayList<>();
    public final ccc71_bs_wl total = new ccc71_bs_wl(0, "", 0L, 0L, 0, 0);
    // Text colors of user apps, system apps and entries that are no installed app
    public final int userColor;
    public final int systemColor;
    public final int otherColor;
    public int capacity;
    public double divisor = 1.0;
    // Times of the period, in ms, and the discharge in percent
    public long periodMs;
    public long awakeMs;
    public long screenMs;
    public long wifiMs;
    public long btMs;
    public int consumed;

    public AppStatsLoadTask(AppBatteryStatsFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getHostContext();
        this.userColor = DisplayUtil.getUserTint();
        this.systemColor = DisplayUtil.getSystemTint();
        this.otherColor = DisplayUtil.getKernelColor();
    }

    @Override
    public final Void doInBackground(Void... params) {
        // The header row carries the text color only
        StatusItem header = new StatusItem();
        header.sortOrder = DisplayUtil.isLightTheme() ? Color.BLACK : Color.WHITE;
        header.stats = null;
        items.add(header);

        lib3c_apps_stats stats = fragment.stats;
        if (stats == null || context == null) {
            return null;
        }
        // The saved baseline is read once; in baseline mode every figure is the growth since it
        if (fragment.baselineStats == null) {
            fragment.baselineStats = fragment.loadStats("stats");
        }
        lib3c_apps_stats base = fragment.sinceMode == -1 ? fragment.baselineStats : null;

        capacity = BatteryInfo.getBatteryCapacity(context);
        if (stats.capacity > 0) {
            divisor = stats.capacity;
        }
        // The stats times are: battery realtime in µs, awake, screen-on, Wi-Fi and Bluetooth in ms
        periodMs = (stats.screenOffTime - (base != null ? base.screenOffTime : 0)) / 1000L;
        awakeMs = stats.screenOffUptime - (base != null ? base.screenOffUptime : 0);
        screenMs = stats.deepDozeTime - (base != null ? base.deepDozeTime : 0);
        wifiMs = stats.totalTime - (base != null ? base.totalTime : 0);
        btMs = stats.runTime - (base != null ? base.runTime : 0);
        consumed = stats.uid - (base != null ? base.uid : 0);
        fragment.durationMs = periodMs;
        fragment.timestamp = stats.batteryTime;

        PackageManager pm = context.getPackageManager();
        for (Object o : stats.packageStats) {
            StatusItem item = (StatusItem) o;
            ccc71_bs_wl current = item.stats;
            if (current == null) {
                continue;
            }
            ccc71_bs_wl old = null;
            if (base != null) {
                for (Object b : base.packageStats) {
                    StatusItem baseItem = (StatusItem) b;
                    if (baseItem.stats != null && baseItem.stats.uid == current.uid) {
                        old = baseItem.stats;
                    }
                }
                // Apps that used nothing since the baseline are left out
                if (old != null && (long) (current.activePower + current.idlePower) / 1000 <= (long) (old.activePower + old.idlePower) / 1000
                        && (current.wakeTime + current.userTime + current.systemTime) / 1000 <= (old.wakeTime + old.userTime + old.systemTime) / 1000) {
                    continue;
                }
            }
            item.batteryStats = old;
            // Icons do not travel with the stats: apps get theirs, the other entries the one of
            // their code (standby, idle, calls, kernel)
            item.sortOrder = otherColor;
            item.icon = null;
            if (item.name != null) {
                try {
                    ApplicationInfo app = pm.getApplicationInfo(item.name, 0);
                    item.sortOrder = AppUtils.isSystemApp(app) ? systemColor : userColor;
                    item.icon = pm.getApplicationIcon(app);
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
            if (item.icon == null && item.code != 0) {
                try {
                    item.icon = context.getDrawable(item.code);
                } catch (Exception ignored) {
                }
            }
            items.add(item);

            total.activePower += current.activePower - (old != null ? old.activePower : 0);
            total.idlePower += current.idlePower - (old != null ? old.idlePower : 0);
            total.setWakeTime(total.wakeTime + current.wakeTime - (old != null ? old.wakeTime : 0));
            total.userTime += current.userTime - (old != null ? old.userTime : 0);
            total.systemTime += current.systemTime - (old != null ? old.systemTime : 0);
            total.wakeCount += current.wakeCount - (old != null ? old.wakeCount : 0);
            total.startCount += current.startCount - (old != null ? old.startCount : 0);
        }
        return null;
    }

    @Override
    public final void onPostExecute(Void result) {
        if (fragment.isClosing() || fragment.rootView == null) {
            return;
        }
        fragment.loaded = true;
        View progress = fragment.rootView.findViewById(R.id.progress_indicator);
        if (progress == null) {
            return;
        }
        progress.setVisibility(View.GONE);

        // A zero period would divide the chart by zero
        long period = periodMs > 0 ? periodMs : 1;
        setText(R.id.battery_since, FormatUtils.formatDuration(period / 1000));
        setText(R.id.battery_consumed, LimbMath.isPreferMa() ? (consumed * capacity / 100) + "mAh" : FormatUtils.formatPercent(consumed));
        setText(R.id.battery_for, FormatUtils.formatDuration(awakeMs / 1000));
        setText(R.id.screen_on_for, FormatUtils.formatDuration(screenMs / 1000));
        setText(R.id.wifi_on_for, FormatUtils.formatDuration(wifiMs / 1000));
        setText(R.id.bt_on_for, FormatUtils.formatDuration(btMs / 1000));
        for (int id : new int[] {R.id.battery_pt, R.id.screen_on_pt, R.id.wifi_on_pt, R.id.bt_on_pt}) {
            View v = fragment.rootView.findViewById(id);
            if (v != null) {
                v.setOnClickListener(fragment);
            }
        }

        lib3c_expandable_list_view statTable = fragment.rootView.findViewById(R.id.stat_table);
        if (statTable != null) {
            // The scroll position is kept over the new adapter
            Bundle state = ThemeHelper.saveScrollState(statTable);
            statTable.setAdapter(new BatteryStatsAdapter(fragment, items, total, capacity, divisor));
            statTable.setOnGroupClickListener(new GroupClickListener(this, 0));
            statTable.setOnItemLongClickListener(fragment);
            ThemeHelper.restoreScrollState(statTable, state);
        }

        lib3c_circle_chart_view chart = fragment.rootView.findViewById(R.id.circle_chart);
        if (chart != null) {
            ChartSlice awake = new ChartSlice(-1, fragment.getString(R.string.text_stat_awake), awakeMs);
            ChartSlice screen = new ChartSlice(-1, fragment.getString(R.string.text_stat_screen), screenMs);
            ChartSlice wifi = new ChartSlice(-1, fragment.getString(R.string.text_stat_wifi), wifiMs);
            ArrayList<ChartSlice> slices = new ArrayList<>();
            slices.add(awake);
            slices.add(screen);
            slices.add(wifi);
            chart.setMax(period);
            chart.setData(slices, true);
            setColor(R.id.tv_battery_for, awake.color);
            setColor(R.id.tv_screen_on_for, screen.color);
            setColor(R.id.tv_wifi_on_for, wifi.color);
        }
    }

    private void setText(int id, String text) {
        View v = fragment.rootView.findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    private void setColor(int id, int color) {
        View v = fragment.rootView.findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setTextColor(color);
        }
    }
}
