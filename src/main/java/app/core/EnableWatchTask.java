package app.core;

import android.content.Context;

/**
 * Turns the watch selected in the watcher tab on (mode 0) or off (mode 1): flag bit 0 is saved,
 * the running monitor takes the watches now enabled, and the list is shown again.
 */
public final class EnableWatchTask extends AsyncTaskBase<Context, Void, Void> {
    public final WatchListFragment fragment;
    public final int mode;
    public final Watch watch;

    public EnableWatchTask(WatchListFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
        // The selection may change while the task runs.
        this.watch = fragment.selectedWatch;
    }

    @Override
    public Void doInBackground(Context[] params) {
        Context context = params[0];
        if (context == null || watch == null) {
            return null;
        }
        if (mode == 0) {
            watch.flags |= 1;
        } else {
            watch.flags &= ~1;
        }
        BatteryDb db = new BatteryDb(context, 7);
        db.updateMarkerStatus(watch);
        db.close();
        BatteryMonitor.startMonitoring(context);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        if (!fragment.isActivityInvalid()) {
            fragment.refreshWatches();
        }
    }
}
