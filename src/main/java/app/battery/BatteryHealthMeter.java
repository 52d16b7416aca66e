/*
 * A meter that always reports itself disabled and unavailable; its text is the health string
 * EstimateCalculator builds from the context and at_battery_receiver.s.
 */
package app.battery;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;

public class BatteryHealthMeter extends BatteryMeter {

    public BatteryHealthMeter(final Context context, ColorDataSource data_source) {
        super(context, data_source);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public String getText() {
        return EstimateCalculator.getHealthText(context, at_battery_receiver.s);
    }
}
