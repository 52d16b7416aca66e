package app.core;

import android.content.Context;
import android.os.SystemClock;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.bmw.R;

/**
 * Average current since the charger was unplugged (data id 37) in mA: the charge the system
 * counted as discharged, applied to the capacity, over the time on battery.
 */
public class AverageMilliampWidget extends BatteryCard {
    public AverageMilliampWidget(Context context, ProfileCache profileCache) {
        super(context, profileCache);
        if (this.statsHandle != null) {
            this.statsHandle.onStatusChanged(1);
        }
    }

    @Override
    public int getMilliamps() {
        BatteryStatsReader reader = this.statsHandle == null ? null : this.statsHandle.statsCollector;
        if (reader == null) {
            return 0;
        }
        long total = reader.getRealtime(2, SystemClock.elapsedRealtime() * 1000L);
        if (total <= 0) {
            return 0;
        }
        long discharge = reader.getScreenOnDischarge() + reader.getScreenOffDischarge();
        // percent of the capacity (mAh) per hour; an hour is 3.6e9 microseconds
        return (int) (-discharge * at_battery_receiver.capacity * 36000000L / total);
    }

    @Override
    public String getMilliampsText() {
        if (this.statsHandle == null || this.statsHandle.statsCollector == null) {
            return this.context.getString(R.string.text_n_a);
        }
        int current = getMilliamps();
        return (current > 0 ? "+" : "") + current + "mA";
    }

    @Override
    public int getPercent() {
        if (at_battery_receiver.capacity <= 0) {
            return 0;
        }
        return Math.min(100, Math.abs(getMilliamps()) * 100 / at_battery_receiver.capacity);
    }

    @Override
    public boolean isHistoryAvailable() {
        return false;
    }
}
