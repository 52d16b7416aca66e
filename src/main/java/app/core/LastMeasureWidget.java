package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.bmw.R;

/**
 * Time since the last measure of the estimates (data id 28); the level is the battery level
 * measured then.
 */
public class LastMeasureWidget extends BatteryCard {
    public LastMeasureWidget(Context context, ProfileCache profileCache) {
        super(context, profileCache);
    }

    @Override
    public String getValueText() {
        BatteryEstimate estimate = at_battery_receiver.getStats(this.context);
        if (estimate == null || estimate.timestamp == 0) {
            return this.context.getString(R.string.text_n_a);
        }
        return FormatUtils.formatDuration((MiscUtils.now() - estimate.timestamp) / 1000L);
    }

    @Override
    public int getPercent() {
        BatteryEstimate estimate = at_battery_receiver.getStats(this.context);
        return estimate == null ? 0 : estimate.level;
    }
}
