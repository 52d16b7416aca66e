package app.core;

import android.content.Context;
import android.os.SystemClock;

import ccc71.bmw.R;

/**
 * Time the screen was on since the charger was unplugged (data id 25); the level is its share of
 * the time on battery.
 */
public class ScreenSinceWidget extends BatteryCard {
    public ScreenSinceWidget(Context context, ProfileCache profileCache) {
        super(context, profileCache);
        if (this.statsHandle != null) {
            this.statsHandle.onStatusChanged(1);
        }
    }

    // microseconds of screen on since unplugged (2), -1 without statistics
    private long getScreenOn() {
        BatteryStatsReader reader = this.statsHandle == null ? null : this.statsHandle.statsCollector;
        return reader == null ? -1 : reader.getScreenOnTime(2, SystemClock.elapsedRealtime() * 1000L);
    }

    @Override
    public String getValueText() {
        long screen = getScreenOn();
        return screen < 0 ? this.context.getString(R.string.text_n_a) : FormatUtils.formatDuration(screen / 1000000L);
    }

    @Override
    public int getPercent() {
        BatteryStatsReader reader = this.statsHandle == null ? null : this.statsHandle.statsCollector;
        if (reader == null) {
            return 0;
        }
        long total = reader.getRealtime(2, SystemClock.elapsedRealtime() * 1000L);
        return total <= 0 ? 0 : (int) Math.min(100, getScreenOn() * 100 / total);
    }
}
