package app.core;

import android.content.Context;

import java.util.ArrayList;

/**
 * Moves a watch of the watcher tab up (-1) or down (+1) in the order the watches are checked: the
 * watch trades places with its neighbour, every watch is saved with its new priority, and the list
 * is shown again.
 */
public final class MoveWatchTask extends AsyncTaskBase<Void, Void, Void> {
    public final WatchListFragment fragment;
    public final Watch watch;
    public final int offset;

    public MoveWatchTask(WatchListFragment fragment, Watch watch, int offset) {
        this.fragment = fragment;
        this.watch = watch;
        this.offset = offset;
    }

    @Override
    public Void doInBackground(Void[] params) {
        Context context = fragment.getAppContext();
        if (context == null || watch == null) {
            return null;
        }
        BatteryDb db = new BatteryDb(context, 7);
        ArrayList<Watch> watches = db.getWatches(false, false);
        int index = -1;
        for (int i = 0; i < watches.size(); i++) {
            if (watches.get(i).id == watch.id) {
                index = i;
                break;
            }
        }
        int target = index + offset;
        if (index != -1 && target >= 0 && target < watches.size()) {
            watches.add(target, watches.remove(index));
            // Priorities follow the new order.
            for (int i = 0; i < watches.size(); i++) {
                db.updateMarkerPriority(i, watches.get(i).id);
            }
        }
        db.close();
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        if (!fragment.isActivityInvalid()) {
            fragment.refreshWatches();
        }
    }
}
