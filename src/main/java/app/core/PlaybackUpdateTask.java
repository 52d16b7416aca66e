package app.core;

import ccc71.bmw.R;

import java.util.ArrayList;

import lib3c.app.battery.widgets.ccc71_history_view;

/**
 * The history tab's list was scrolled to an end of its own copy of the history (historyEntries).
 * Mode 0 (the oldest end) loads the page of records before the time and puts it in front of the
 * copy; mode 1 (the newest end) loads the page after the time and adds it, and drops the copy to
 * show the live history again when there is nothing newer.
 */
public final class PlaybackUpdateTask extends AsyncTaskBase<Void, Void, Void> {
    public final GraphFragment owner;
    public final long time;
    public final int mode;
    public ArrayList records;

    public PlaybackUpdateTask(GraphFragment owner, long time, int mode) {
        this.owner = owner;
        this.time = time;
        this.mode = mode;
    }

    @Override
    public Void doInBackground(Void[] params) {
        BatteryHistoryStore store = owner.historyStore;
        if (store != null) {
            if (mode == 0) {
                records = store.queryRecords(0L, time, LoadPositionHistoryTask.PAGE_SIZE, true, false);
            } else {
                records = store.queryRecords(time, 0L, LoadPositionHistoryTask.PAGE_SIZE, false, false);
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        GraphFragment owner = this.owner;
        owner.unregisterTask(this);
        if (owner.isFinished() || owner.historyEntries == null || owner.rootView == null) {
            return;
        }
        if (records == null || records.size() == 0) {
            if (mode == 1) {
                owner.historyEntries = null;
                owner.reloadHistory();
            }
            return;
        }
        if (mode == 0) {
            owner.historyEntries.addAll(0, records);
        } else {
            owner.historyEntries.addAll(records);
        }
        ccc71_history_view historyView = (ccc71_history_view) owner.rootView.findViewById(R.id.bmw_history_text);
        HistoryEntry last = (HistoryEntry) owner.historyEntries.get(owner.historyEntries.size() - 1);
        historyView.setHistoryData(owner.historyEntries, BatteryStats.isHistoryFull(), owner.markers, last.date);
    }
}
