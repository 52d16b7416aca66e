package app.core;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import ccc71.bmw.R;

/**
 * Widget data showing a duration from battery stats (data id 23, time since unplugged), either as
 * an elapsed duration or, when estimates are not shown as durations, as a negated value passed to
 * formatTime.
 */
public final class SincePlugWidget extends BatteryCard {

    public SincePlugWidget(Context ctx, ProfileCache c) {
        super(ctx, c);
        if (statsHandle != null) {
            statsHandle.onStatusChanged(1);
        }
    }

    @Override
    public final boolean isInteger() {
        return false;
    }

    @Override
    public final int getIconResId() {
        if (DisplayUtil.useLightIcons()) return R.drawable.ic_action_data_usage_light;
        else return R.drawable.ic_action_data_usage;
    }

    @Override
    public final String getValueText() {
        long wifi_time;
        if (statsHandle == null) return "";
        // On API 28+, the summary's period time / 1000000 converts microseconds to whole seconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            if (profileCache.estimatesDuration)
                return FormatUtils.formatDuration(statsHandle.appsStats.screenOffTime / 1000000L);
            else
                return FormatUtils.formatTime(context, -statsHandle.appsStats.screenOffTime / 1000000L);

        // This passes microseconds in, then divides by 1000 twice to reach seconds: 5,000,000
        // becomes 5000, then 5.
        wifi_time = statsHandle.statsCollector.getRealtime(2, SystemClock.elapsedRealtime() * 1000L) / 1000L;

        if (profileCache.estimatesDuration)
            return FormatUtils.formatDuration(wifi_time / 1000L);
        else
            return FormatUtils.formatTime(context, -wifi_time / 1000L);
    }
}
