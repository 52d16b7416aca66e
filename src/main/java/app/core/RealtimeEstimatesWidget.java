package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

/**
 * Time left until empty, or until full while charging (data id 20), from the current right now;
 * shown as a duration in the short format, else as the time it will be.
 */
public class RealtimeEstimatesWidget extends BatteryCard {
    public RealtimeEstimatesWidget(Context context, ProfileCache profileCache) {
        super(context, profileCache);
    }

    @Override
    public String getValueText() {
        long seconds = ListHelper.estimateRealtime(at_battery_receiver.plugType, at_battery_receiver.level, at_battery_receiver.capacity, at_mA_receiver.batteryCurrent);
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
