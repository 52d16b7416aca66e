/*
 * A battery meter whose level is the battery level last held in the static field of
 * at_battery_receiver, and whose summary is that same number followed by a percent sign.
 */
package app.battery;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;

public class BatteryLevelCondition extends BatteryMeter {
    public BatteryLevelCondition(Context context, ColorDataSource data) {
        super(context, data);
    }

    @Override // BatteryMeter
    public int getLevel() {
        return at_battery_receiver.batteryLevel;
    }

    @Override // BatteryMeter
    public String getSummary() {
        return Strings.formatWithSuffix(new StringBuilder(), at_battery_receiver.batteryLevel, "%");
    }
}
