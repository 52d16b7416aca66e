package app.core;

import android.content.Context;
import android.os.SystemClock;

import ccc71.bmw.R;

/**
 * Time the device was awake since the charger was unplugged (data id 24); the level is its share
 * of the time on battery.
 */
public class AwakeSinceWidget extends BatteryCard {
    public AwakeSinceWidget(Context context, ProfileCache profileCache) {
        super(context, profileCache);
        if (this.statsHandle != null) {
            this.statsHandle.onStatusChanged(1);
        }
    }

    // microseconds awake since unplugged (2), -1 without statistics
    private long getAwake() {
        BatteryStatsReader reader = this.statsHandle == null ? null : this.statsHandle.statsCollector;
        return reader == null ? -1 : reader.getUptime(2, SystemClock.uptimeMillis() * 1000L);
    }

    @Override
    public String getValueText() {
        long awake = getAwake();
        return awake < 0 ? this.context.getString(R.string.text_n_a) : FormatUtils.formatDuration(awake / 1000000L);
    }

    @Override
    public int getPercent() {
        BatteryStatsReader reader = this.statsHandle == null ? null : this.statsHandle.statsCollector;
        if (reader == null) {
            return 0;
        }
        long total = reader.getRealtime(2, SystemClock.elapsedRealtime() * 1000L);
        return total <= 0 ? 0 : (int) Math.min(100, getAwake() * 100 / total);
    }
}
