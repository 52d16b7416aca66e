/*
 * Supplies a widget status text with the battery time estimate, computed from the receivers'
 * cached stats, level, capacity, plug type and current. The short format shows the estimate as a
 * duration and the long format as relative time; isEnabled always reports false.
 */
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
        // Both branches compute the same estimate; only the formatting differs.
        if (widgetData.shortFormat) {
            BatteryEstimate be = at_battery_receiver.getStats(this.context);
            long time = ListHelper.computeTimeEstimate(be, at_battery_receiver.estimateSeconds(be), at_battery_receiver.dischargeEstimate(be), at_battery_receiver.plugType, at_battery_receiver.level, at_battery_receiver.capacity, at_mA_receiver.batteryCurrent);
            return FormatUtils.formatDuration(time);
        }
        BatteryEstimate be = at_battery_receiver.getStats(this.context);
        long time = ListHelper.computeTimeEstimate(be, at_battery_receiver.estimateSeconds(be), at_battery_receiver.dischargeEstimate(be), at_battery_receiver.plugType, at_battery_receiver.level, at_battery_receiver.capacity, at_mA_receiver.batteryCurrent);
        return FormatUtils.formatRelativeTime(this.context, time);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
