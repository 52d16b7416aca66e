/*
 * Display item that shows a battery rate as a percent-per-hour string, choosing its data source by
 * Android version. The constructor acquires a shared stats helper from StatsProvider and finalize
 * releases it, so each instance holds one helper for its lifetime. Detail and history views are
 * reported as unavailable.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import ccc71.bmw.R;

import java.util.Objects;

import lib3c.battery.lib3c_apps_stats;

public class BatteryRateInfo extends IconTheme
{
    public final BatteryStatsHelper statsHelper;

    public BatteryRateInfo(Context context, ProfileCache cache) {
        super(context, cache);
        this.statsHelper = StatsProvider.instance.acquire();
        Objects.requireNonNull(this.statsHelper);
        this.statsHelper.onStatusChanged(1);
    }

    @Override
    public final String getValueText() {
        int sdkInt = Build.VERSION.SDK_INT;
        BatteryStatsHelper helper = this.statsHelper;
        if (sdkInt >= 28) {
            lib3c_apps_stats appsStats = helper.appsStats;
            // From API 28 the value is uid times 3600000 over screenOffTime/1000, times 10; for
            // example, uid 2 and screenOffTime 7200000 give 2*3600000/7200*10 = 10000.
            return FormatUtils.formatPercent(Math.round(appsStats.uid * 3600000.0f / (appsStats.screenOffTime / 1000.0f) * 10.0f)).concat("/h");
        }
        int chargeStart = helper.statsCollector.getChargeStart();
        // Older versions use the collector's charge values over its counter time, queried at
        // elapsedRealtime converted to microseconds.
        return FormatUtils.formatPercent(Math.round(((float) (long) -(helper.statsCollector.getChargeNow() + chargeStart) - 0L) * 3600000.0f / (helper.statsCollector.getCounterTime(0, SystemClock.elapsedRealtime() * 1000L) / 1000L) * 10.0f)).concat("/h");
    }

    @Override
    public final int getIconResId() {
        return R.drawable.device_access_battery;
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        StatsProvider.instance.release(this.statsHelper);
    }

    @Override
    public final boolean isDetailAvailable() {
        return false;
    }

    @Override
    public final boolean isHistoryAvailable() {
        return false;
    }
}
