/*
 * Sums the phone and pad battery currents into a signed mA text and a gauge percent; the card is
 * available only when a pad battery is present.
 */
package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

/**
 * Current of both batteries together (data id 103) in mA, positive while charging.
 */
public class DualBatteryMilliampWidget extends BatteryCard {
    public DualBatteryMilliampWidget(Context context, ProfileCache profileCache) {
        super(context, profileCache);
    }

    @Override
    public int getMilliamps() {
        return at_mA_receiver.batteryCurrent + at_mA_receiver.padCurrent;
    }

    @Override
    public String getMilliampsText() {
        int current = getMilliamps();
        return (current > 0 ? "+" : "") + current + "mA";
    }

    @Override
    public int getPercent() {
        // Negative capacities count as zero, and a zero total gives 0 instead of dividing by it;
        // otherwise 500 mA over 4000 mAh gives 12, capped at 100.
        int capacity = Math.max(0, at_battery_receiver.capacity) + Math.max(0, at_battery_receiver.secondCapacity);
        if (capacity == 0) {
            return 0;
        }
        return Math.min(100, Math.abs(getMilliamps()) * 100 / capacity);
    }

    @Override
    public boolean isAvailable() {
        return at_battery_receiver.hasPad;
    }
}
