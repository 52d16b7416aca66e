package app.core;

import android.content.Context;
import android.os.SystemClock;

import ccc71.bmw.R;

/**
 * Time on battery since the last full charge (data id 36), from the system's battery statistics.
 */
public class SinceChargeWidget extends BatteryCard {
    public SinceChargeWidget(Context context, ProfileCache profileCache) {
        super(context, profileCache);
        if (this.statsHandle != null) {
            this.statsHandle.onStatusChanged(1);
        }
    }

    @Override
    public String getValueText() {
        BatteryStatsReader reader = this.statsHandle == null ? null : this.statsHandle.statsCollector;
        if (reader == null) {
            return this.context.getString(R.string.text_n_a);
        }
        // 0: since charged; the counters are in microseconds
        return FormatUtils.formatDuration(reader.getRealtime(0, SystemClock.elapsedRealtime() * 1000L) / 1000000L);
    }
}
