/*
 * Meter that shows the estimated battery time left as text only, with no graph or details. The
 * constructor sets the reader's mode, and the compactTime setting chooses between the short and
 * the full duration format.
 */
package app.battery;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;

public class BatteryTimeStat extends BatteryMeter {
    public BatteryTimeStat(Context context, ColorDataSource colors) {
        super(context, colors);
        this.reader.setMode(2);
    }

    @Override
    public String getText() {
        if (settings.compactTime) {
            return DurationFormat.formatShort(at_battery_receiver.getTimeLeft(this.reader.batteryData));
        }
        return DurationFormat.format(this.context, at_battery_receiver.getTimeLeft(this.reader.batteryData));
    }

    @Override
    public int getTextColor() {
        return settings.textColor;
    }

    @Override
    public boolean hasGraph() {
        return false;
    }

    @Override
    public boolean hasDetails() {
        return false;
    }
}
