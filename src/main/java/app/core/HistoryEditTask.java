/*
 * Runs the marker actions in the background and shows their result afterwards. In mode 0 the task
 * inserts a marker at owner.selectedTime and reloads the marker list into owner.markers. It also
 * rebuilds the stats against the cached history. In mode 1 it only loads the marker with
 * owner.selectedMarkerId. onPostExecute then pushes the new markers to the history view and
 * refreshes the tabs (mode 0), or opens the marker's editor (mode 1).
 */
package app.core;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import ccc71.bmw.R;

import java.util.Date;

import lib3c.app.battery.widgets.ccc71_history_view;

/**
 * Marker actions of the history tab's context menu. Mode 0 adds a marker at the selected record;
 * mode 1 reads the selected marker and opens its editor, whose saved changes go to BatteryLoadTask
 * 11 (through HistoryCallback 2).
 */
public final class HistoryEditTask extends AsyncTaskBase<Object, Void, Void> {
    public final GraphFragment owner;
    public final int mode;
    public BatteryRecord marker;

    public HistoryEditTask(GraphFragment owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public Void doInBackground(Object[] params) {
        GraphFragment owner = this.owner;
        // A Context passed as the first parameter is preferred; otherwise the owner's context is
        // used.
        Context ctx = params != null && params.length != 0 && params[0] instanceof Context
                ? (Context) params[0] : owner.getSafeContext();
        if (mode == 0) {
            marker = ListHelper.insertMarker(ctx, 1, null, 0, new Date(owner.selectedTime));
            // Cleared so that the same record is not marked twice.
            owner.selectedTime = 0;
            BatteryDb db = new BatteryDb(ctx, 0);
            BatteryRecord[] markers = db.getMarkers();
            owner.markers = markers;
            // The stats are rebuilt after the insert, so they include the new marker.
            db.rebuildStatsFrom(markers, BatteryHistoryStore.cachedHistory);
            db.close();
        } else {
            BatteryDb db = new BatteryDb(ctx, 0);
            marker = db.getMarker(owner.selectedMarkerId);
            db.close();
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        GraphFragment owner = this.owner;
        // The task unregisters before the finished check, so it is dropped even when the screen is
        // gone.
        owner.unregisterTask(this);
        if (owner.isFinished() || owner.rootView == null) {
            return;
        }
        if (mode == 0) {
            ((ccc71_history_view) owner.rootView.findViewById(R.id.bmw_history_text)).setMarkers(owner.markers);
            owner.refreshTab("graphics");
            owner.refreshTab("markers");
            // The special tab is refreshed only from other fragments.
            if (!(owner instanceof SpecialGraphFragment)) {
                owner.refreshTab("special");
            }
        } else if (marker != null) {
            FragmentActivity activity = owner.getActivity();
            ColorEditDialog dialog = new ColorEditDialog(activity, marker);
            dialog.colorListener = new HistoryCallback(owner, 2);
            dialog.show();
        }
    }
}
