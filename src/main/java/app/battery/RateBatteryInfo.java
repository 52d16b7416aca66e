/*
 * Turns the summed current of both batteries into a rate per thousand of their combined capacity,
 * colors it by its sign, and labels it with "/h"; isSupported returns false.
 */
package app.battery;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

public class RateBatteryInfo extends BatteryInfo {
    /**
     * Cached by getValue and getLabel; getColor uses whichever value was computed last.
     */
    public int rate = 0;

    public RateBatteryInfo(Context context, ColorDataSource source) {
        super(context, source);
    }

    @Override
    public boolean isSupported() {

        return false;
    }

    @Override
    public int getColor() {
        // Zero gives the idle color, negative the negative color, positive the positive color.
        if (rate == 0)
            return ObjectUtils.idleColor;
        else if (rate < 0)
            return ObjectUtils.negativeColor;
        return ObjectUtils.positiveColor;
    }

    @Override
    public int getValue() {
        // Each capacity of 0 counts as 3000, e.g. capacity 4000 and no second battery give 7000; a
        // current of 700 then gives 1000 * 700 / 7000 = 100.
        int maxSurface = at_battery_receiver.capacity == 0 ? 3000 : at_battery_receiver.capacity;
        maxSurface += at_battery_receiver.secondCapacity == 0 ? 3000 : at_battery_receiver.secondCapacity;
        if (maxSurface == 0) maxSurface = 6000;
        rate = 1000 * (at_mA_receiver.current + at_mA_receiver.secondCurrent) / maxSurface;
        return rate;
    }

    @Override
    public String getLabel() {
        int maxSurface = at_battery_receiver.capacity == 0 ? 3000 : at_battery_receiver.capacity;
        maxSurface += at_battery_receiver.secondCapacity == 0 ? 3000 : at_battery_receiver.secondCapacity;
        if (maxSurface == 0) maxSurface = 6000;
        // Same computation as getValue, so the label also updates the cached rate.
        rate = 1000 * (at_mA_receiver.current + at_mA_receiver.secondCurrent) / maxSurface;
        StringBuilder buf = new StringBuilder().append(ValueFormatter.formatRate(rate)).append("/h");
        return buf.toString();
    }
}
