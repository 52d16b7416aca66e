/*
 * Turns the summed currents over the summed capacities into a rate in tenths of a percent per
 * hour, which feeds both the text and the gauge.
 */
package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;
import ccc71.bmw.R;

/**
 * Charge or discharge rate of both batteries together (data id 106) in %/h: their currents
 * against their total capacity.
 */
public class DualBatteryPercentHourWidget extends BatteryCard {
    public DualBatteryPercentHourWidget(Context context, ProfileCache profileCache) {
        super(context, profileCache);
    }

    private static int getCapacity() {
        return Math.max(0, at_battery_receiver.capacity) + Math.max(0, at_battery_receiver.secondCapacity);
    }

    // tenths of % per hour
    private static int getRate() {
        int capacity = getCapacity();
        // Multiplying by 1000 rather than 100 keeps tenths: 200 mA over 4000 mAh gives 50, meaning
        // 5.0% per hour.
        return capacity == 0 ? 0 : (at_mA_receiver.batteryCurrent + at_mA_receiver.padCurrent) * 1000 / capacity;
    }

    @Override
    public String getValueText() {
        if (getCapacity() == 0) {
            return this.context.getString(R.string.text_n_a);
        }
        return FormatUtils.formatPercent(getRate()).concat("/h");
    }

    @Override
    public int getPercent() {
        // Dividing by 10 brings tenths back to whole percent; the sign is dropped and the gauge is
        // capped at 100.
        return Math.min(100, Math.abs(getRate()) / 10);
    }

    @Override
    public boolean isAvailable() {
        return at_battery_receiver.hasPad;
    }
}
