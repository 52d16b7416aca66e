package app.core;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import ccc71.bmw.R;

public class SinceChargeWidget extends IconTheme {
    public final BatteryStatsHelper statsHandle;

    /**
     * Unlike BatteryCard, this assumes profileCache and its pool are non-null.
     */
    public SinceChargeWidget(Context context, ProfileCache profileCache) {
        super(context, profileCache);
        this.statsHandle = this.profileCache.statsPool.acquire();
        this.statsHandle.onStatusChanged(1);
    }

    @Override
    public final String getSummary() {
        int sdk = Build.VERSION.SDK_INT;
        BatteryStatsHelper stats = this.statsHandle;
        // From API 28 the stats service's summary holds the period since charged (screenOffTime, in
        // microseconds); earlier, realtime is passed in microseconds and the time on battery
        // divided by 1,000,000, e.g. 5000 ms becomes 5,000,000.
        if(sdk >= 28) {
            return FormatUtils.formatDuration(stats.appsStats.screenOffTime / 1000000L);
        }
        long realtime = stats.statsCollector.getRealtime(0, SystemClock.elapsedRealtime() * 1000L);
        return FormatUtils.formatDuration(realtime / 1000L / 1000L);
    }

    @Override
    public final int getIconResId() {
        return R.drawable.ic_action_data_usage;
    }

    /**
     * The card always reports itself as disabled and unsupported.
     */
    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final boolean isSupported() {
        return false;
    }

    @Override
    public final void finalize() throws Throwable {
        // The superclass finalizer runs before the handle is released, the reverse of BatteryCard.
        super.finalize();
        this.profileCache.statsPool.release(this.statsHandle);
    }
}
