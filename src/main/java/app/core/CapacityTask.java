package app.core;

import android.content.Context;

/**
 * Stores a battery capacity (mAh) picked in the calibration settings, in the background: mode 0
 * overrides the capacity the device reports, mode 1 sets the battery's nominal capacity. The
 * monitor then reads its settings again.
 */
public final class CapacityTask extends AsyncTaskBase<Void, Void, Void> {
    public final Context context;
    public final int capacity;
    public final int mode;

    public CapacityTask(Context context, int capacity, int mode) {
        this.context = context.getApplicationContext();
        this.capacity = capacity;
        this.mode = mode;
    }

    @Override
    public Void doInBackground(Void[] params) {
        if (mode == 0) {
            BatteryStats.setOverrideCapacity(context, capacity);
        } else {
            BatteryStats.setCapacity(context, capacity);
        }
        BatteryServiceHolder.refresh(context);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // The tabs show the new capacity.
        BaseFragment.refreshAll();
    }
}
