package app.core;

import android.content.Context;
import android.os.SystemClock;

import ccc71.bmw.R;

/**
 * Average discharge rate since the charger was unplugged (data id 27) in %/h: the percent the
 * system counted as discharged over the time on battery.
 */
public class AveragePercentHourWidget extends BatteryCard {
    public AveragePercentHourWidget(Context context, ProfileCache profileCache) {
        super(context, profileCache);
        if (this.statsHandle != null) {
            this.statsHandle.onStatusChanged(1);
        }
    }

    // tenths of % per hour, negative while discharging
    private static int getRate(BatteryStatsReader reader) {
        long total = reader.getRealtime(2, SystemClock.elapsedRealtime() * 1000L);
        if (total <= 0) {
            return 0;
        }
        long discharge = reader.getScreenOnDischarge() + reader.getScreenOffDischarge();
        // 3600 s in microseconds, times 10 for tenths
        return (int) (-discharge * 36000000000L / total);
    }

    @Override
    public String getValueText() {
        BatteryStatsReader reader = this.statsHandle == null ? null : this.statsHandle.statsCollector;
        if (reader == null) {
            return this.context.getString(R.string.text_n_a);
        }
        return FormatUtils.formatPercent(getRate(reader)).concat("/h");
    }

    @Override
    public int getPercent() {
        BatteryStatsReader reader = this.statsHandle == null ? null : this.statsHandle.statsCollector;
        return reader == null ? 0 : Math.min(100, Math.abs(getRate(reader)) / 10);
    }

    @Override
    public boolean isHistoryAvailable() {
        return false;
    }
}
