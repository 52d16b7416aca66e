package app.core;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import ccc71.bmw.R;

public class DataUsageCard extends IconTheme {
    public final BatteryStatsHelper statsHandle;

    /**
     * Unlike BatteryCard, this assumes profileCache and its pool are non-null.
     */
    public DataUsageCard(Context context, ProfileCache profileCache) {
        super(context, profileCache);
        this.statsHandle = this.profileCache.statsPool.acquire();
        this.statsHandle.onStatusChanged(1);
    }

    @Override
    public final String getSummary() {
        int sdk = Build.VERSION.SDK_INT;
        BatteryStatsHelper stats = this.statsHandle;
        // From API 28 the snapshot duration is divided by 1000; earlier, realtime is passed in
        // microseconds and usage divided by 1,000,000, e.g. 5000 ms becomes 5,000,000.
        if(sdk >= 28) {
            return FormatUtils.formatDuration(stats.snapshot.duration / 1000L);
        }
        long realtime = stats.batteryStats.computeRealtime(0, SystemClock.elapsedRealtime() * 1000L);
        return FormatUtils.formatDuration(stats.batteryStats.computeUsage(0, realtime) / 1000L / 1000L);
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
