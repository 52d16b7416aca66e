package app.core;

import android.content.Context;
import android.os.SystemClock;

import ccc71.bmw.R;

/**
 * Time the device spent in deep sleep since the charger was unplugged (data id 41): time on
 * battery less the time awake; the level is its share of the time on battery.
 */
public class DeepSleepWidget extends BatteryCard {
    public DeepSleepWidget(Context context, ProfileCache profileCache) {
        super(context, profileCache);
        if (this.statsHandle != null) {
            this.statsHandle.onStatusChanged(1);
        }
    }

    // microseconds on battery since unplugged (2)
    private static long getTotal(BatteryStatsReader reader) {
        return reader.getRealtime(2, SystemClock.elapsedRealtime() * 1000L);
    }

    private static long getDeepSleep(BatteryStatsReader reader) {
        return Math.max(0, getTotal(reader) - reader.getUptime(2, SystemClock.uptimeMillis() * 1000L));
    }

    @Override
    public String getValueText() {
        BatteryStatsReader reader = this.statsHandle == null ? null : this.statsHandle.statsCollector;
        if (reader == null) {
            return this.context.getString(R.string.text_n_a);
        }
        return FormatUtils.formatDuration(getDeepSleep(reader) / 1000000L);
    }

    @Override
    public int getPercent() {
        BatteryStatsReader reader = this.statsHandle == null ? null : this.statsHandle.statsCollector;
        if (reader == null) {
            return 0;
        }
        long total = getTotal(reader);
        return total <= 0 ? 0 : (int) Math.min(100, getDeepSleep(reader) * 100 / total);
    }
}
