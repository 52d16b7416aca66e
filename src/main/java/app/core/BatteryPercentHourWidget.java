package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;
import ccc71.bmw.R;

/**
 * Charge or discharge rate of the battery (data id 14) in %/h, from the current against the
 * capacity: 300 mA on 3000 mAh is 10%/h.
 */
public class BatteryPercentHourWidget extends BatteryCard {
    public BatteryPercentHourWidget(Context context, ProfileCache profileCache) {
        super(context, profileCache);
    }

    // tenths of % per hour
    private static int getRate() {
        return at_battery_receiver.capacity <= 0 ? 0 : at_mA_receiver.batteryCurrent * 1000 / at_battery_receiver.capacity;
    }

    @Override
    public String getValueText() {
        if (at_battery_receiver.capacity <= 0) {
            return this.context.getString(R.string.text_n_a);
        }
        return FormatUtils.formatPercent(getRate()).concat("/h");
    }

    @Override
    public int getPercent() {
        return Math.min(100, Math.abs(getRate()) / 10);
    }
}
