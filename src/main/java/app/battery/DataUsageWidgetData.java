package app.battery;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import ccc71.at.widgets.sources.lib3c_data_source_battery;
import ccc71.bmw.R;

import lib3c.widgets.data.lib3c_widget_config;
import lib3c.widgets.data.lib3c_widget_data;

/**
 * Widget data showing a duration from battery stats, either as an elapsed duration or, when
 * shows_duration is off, as a negated value passed to formatTime.
 */
public final class DataUsageWidgetData extends lib3c_widget_data {
    public final lib3c_data_source_battery source;

    public DataUsageWidgetData(Context ctx, lib3c_widget_config c) {
        super(ctx, c);
        source = (lib3c_data_source_battery) widget_config.sources.allocate(lib3c_data_source_battery.class);
        source.enable(1);
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        widget_config.sources.release(source);
    }

    @Override
    public final boolean isInteger() {
        return false;
    }

    @Override
    public final boolean isScalable() {
        return false;
    }

    @Override
    public final int getIconMaterial(boolean dark_background) {
        if (dark_background) return R.drawable.ic_action_data_usage_light;
        else return R.drawable.ic_action_data_usage;
    }

    @Override
    public final String getDataString() {
        long wifi_time;
        // On API 28+, durationUs / 1000000 converts microseconds to whole seconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            if (widget_config.shows_duration)
                return DateFormatter.formatDuration(source.batt_stats_28.durationUs / 1000000L);
            else
                return DateFormatter.formatTime(context, -source.batt_stats_28.durationUs / 1000000L);

        // This passes microseconds in, then divides by 1000 twice to reach seconds: 5,000,000
        // becomes 5000, then 5.
        wifi_time = source.batt_stats.computeRealtime(2, SystemClock.elapsedRealtime() * 1000L) / 1000L;

        if (widget_config.shows_duration)
            return DateFormatter.formatDuration(wifi_time / 1000L);
        else
            return DateFormatter.formatTime(context, -wifi_time / 1000L);
    }
}
