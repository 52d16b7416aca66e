/*
 * Base for battery cards that ties one pooled stats handle to each instance: the constructor takes
 * a handle from the profile cache's statsPool and calls onStatusChanged(0) on it, and finalization
 * gives that same handle back to the pool. Without a profile cache, neither step runs.
 */
package app.core;

import android.content.Context;

import ccc71.bmw.R;

public abstract class BatteryCard extends IconTheme {
    public BatteryStatsHelper statsHandle;

    public BatteryCard(Context context, ProfileCache profileCache) {
        super(context, profileCache);
        ProfileCache cache = this.profileCache;
        if(cache != null) {
            this.statsHandle = cache.statsPool.acquire();
            this.statsHandle.onStatusChanged(0);
        }
    }

    @Override
    public int getIconResId() {
        return R.drawable.device_access_battery;
    }

    @Override
    public void finalize() throws Throwable {
        ProfileCache cache = this.profileCache;
        if(cache != null) {
            IntComparator pool = cache.statsPool;
            if(pool != null) {
                pool.release(this.statsHandle);
            }
        }

        super.finalize();
    }
}
