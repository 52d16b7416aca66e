package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

public class BatteryStatusProvider extends BaseStatusProvider {
    public BatteryStatusProvider(Context ctx, WidgetData wv) {
        super(ctx, wv);
    }

    @Override
    public String getStatusText() {
        // Both branches compute the same estimate. Short format shows a duration; otherwise a
        // relative time formatted with the context.
        if (widgetData.shortFormat) {
            BatteryEstimate be = at_battery_receiver.getEstimate(this.context);
            long time = ListHelper.estimateTime(be, at_battery_receiver.getLevel(be), at_battery_receiver.getPlugState(be), at_battery_receiver.lastRate, at_battery_receiver.lastPlugState, at_battery_receiver.lastLevel, at_mA_receiver.lastCurrent);
            return FormatUtils.formatDuration(time);
        }
        BatteryEstimate be = at_battery_receiver.getEstimate(this.context);
        long time = ListHelper.estimateTime(be, at_battery_receiver.getLevel(be), at_battery_receiver.getPlugState(be), at_battery_receiver.lastRate, at_battery_receiver.lastPlugState, at_battery_receiver.lastLevel, at_mA_receiver.lastCurrent);
        return FormatUtils.formatRelativeTime(this.context, time);
    }

    @Override
    public boolean isEnabled() {
        // Always reports disabled.
        return false;
    }
}
