package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;

/**
 * Time left until empty, or until full while charging (data id 21), from the average rates
 * learned for the plug in use; shown as a duration in the short format, else as the time it will
 * be.
 */
public class AverageEstimatesWidget extends BatteryCard {
    public AverageEstimatesWidget(Context context, ProfileCache profileCache) {
        super(context, profileCache);
    }

    @Override
    public String getValueText() {
        long seconds = at_battery_receiver.estimateSeconds(at_battery_receiver.getStats(this.context));
        if (this.widgetData != null && this.widgetData.shortFormat) {
            return FormatUtils.formatDuration(seconds);
        }
        return FormatUtils.formatRelativeTime(this.context, seconds);
    }

    @Override
    public int getPercent() {
        return at_battery_receiver.level;
    }
}
