/*
 * Reports the charge level kept in at_battery_receiver.level, as the numeric value and as a label
 * with a percent sign, so a level of 57 gives "57%".
 */
package app.battery;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;

public class PercentBatteryInfo extends BatteryInfo {
    public PercentBatteryInfo(Context context, ColorDataSource source) {
        super(context, source);
    }

    @Override
    public int getValue() {
        return at_battery_receiver.level;
    }

    @Override
    public String getLabel() {
        StringBuilder buf = new StringBuilder().append(at_battery_receiver.level).append("%");
        return buf.toString();
    }
}
