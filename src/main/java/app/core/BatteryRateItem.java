/*
 * Widget item that shows how fast the battery level changes per hour. It compares the receiver's
 * current level with a stored level and time, and it does not react to clicks.
 */
package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.bmw.R;
import lib3c.widgets.lib3c_widget_base;

public class BatteryRateItem extends IconTheme {
    /**
     * Taken from the shared widget data cache and handed back in finalize, so each item holds one
     * cache entry for its lifetime.
     */
    public final BatteryStatsHelper statsHelper = lib3c_widget_base.dataCache
            .acquire();

    public BatteryRateItem(Context context, WidgetData widgetData) {
        super(context, widgetData);
        // Enables statistics gathering on the acquired helper so that batteryInfo is filled in.
        statsHelper.statsEnabled = true;
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();

        lib3c_widget_base.dataCache.release(statsHelper);
    }

    @Override
    public final String getValueText() {
        long now = MiscUtils.now();
        BatteryEstimate batteryInfo = statsHelper.batteryInfo;
        long delta = now - batteryInfo.timestamp;
        // The level difference is scaled by 3600000 over the elapsed time, then by 10; for example
        // a 1-point rise over a delta of 1800000 gives 1*3600000/1800000*10 = 20.
        int rate = Math.round(
                ((float) at_battery_receiver.level - batteryInfo.level) * 3600000f / delta * 10.0f
                );

        return FormatUtils
                .formatPercent(rate)
                .concat("/h");
    }

    @Override
    public final boolean isClickable() {
        return false;
    }

    @Override
    public final boolean isToggle() {
        return false;
    }

    @Override
    public final int getIconResource() {
        return R.drawable.device_access_battery;
    }
}
