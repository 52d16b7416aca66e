package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.bmw.R;

/**
 * Average current since the last measure of the estimates (data id 38), in mA: the charge gained
 * or lost since then over the time passed, positive while charging.
 */
public class AverageMilliampMeasureWidget extends BatteryCard {
    public AverageMilliampMeasureWidget(Context context, ProfileCache profileCache) {
        super(context, profileCache);
    }

    @Override
    public int getMilliamps() {
        BatteryEstimate estimate = at_battery_receiver.getStats(this.context);
        if (estimate == null || estimate.timestamp == 0) {
            return 0;
        }
        long elapsed = MiscUtils.now() - estimate.timestamp;
        if (elapsed <= 0) {
            return 0;
        }
        // percent points times capacity (mAh) per hour: a 10% drop of 3000 mAh in 2 h is -150 mA
        return (int) ((long) (at_battery_receiver.level - estimate.level) * at_battery_receiver.capacity * 36000L / elapsed);
    }

    @Override
    public String getMilliampsText() {
        BatteryEstimate estimate = at_battery_receiver.getStats(this.context);
        if (estimate == null || estimate.timestamp == 0) {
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
}
