/*
 * Loads battery history older than what a graph fragment already holds and prepends it to the
 * fragment's history list, then refreshes the fragment's history list view and graphs from that
 * list. doInBackground holds the fragment's lock while it reads and changes the list, and asks the
 * store for at most 2000 records up to the since time. When nothing older comes back, the task
 * cancels itself and, if asked, sets the fragment's list to null. onPostExecute trims the list to
 * 15000 entries and hands it to each view.
 */
package app.core;

import ccc71.bmw.R;

import java.util.ArrayList;
import java.util.Date;

import lib3c.app.battery.widgets.ccc71_graph_view;
import lib3c.app.battery.widgets.ccc71_history_view;

public final class OlderHistoryLoadTask extends AsyncTaskBase {
    /**
     * When set, a load that finds nothing sets the fragment's history list to null, and
     * onPostExecute then returns at once.
     */
    public final boolean clearOnFailure;
    public final BatteryGraphFragment holder;
    public ArrayList loaded;
    /**
     * End time in milliseconds of the records asked for; the query covers 0 up to this time.
     */
    public final long since;

    public OlderHistoryLoadTask(BatteryGraphFragment fragment, long since, boolean clearOnFailure) {
        super();
        this.holder = fragment;
        this.since = since;
        this.clearOnFailure = clearOnFailure;
    }

    @Override // app.core.AsyncTaskBase
    public final Object doInBackground(Object[] params) {
        Void[] voidParams = (Void[]) params;
        synchronized (this.holder) {
            // Time of the list's first entry, or 0 when the list is empty or that entry or its
            // time is null; with 0 and a positive since, the check below fails and the task
            // cancels.
            long time = (this.holder.historyData.isEmpty() || this.holder.historyData.get(0) == null || ((HistoryEntry) this.holder.historyData.get(0)).time == null) ? 0L : ((HistoryEntry) this.holder.historyData.get(0)).time.getTime();
            long startTime = this.since;
            // Loads only when the first held entry is not older than since: a first entry at 5000
            // with since 4000 queries 0 to 4000.
            if (time >= startTime) {
                BatteryHistoryStore batteryHistoryStore = this.holder.historyStore;
                batteryHistoryStore.getClass();
                ArrayList queryRecords = batteryHistoryStore.queryRecords(0L, startTime, 2000, true, false);
                this.loaded = queryRecords;
                if (queryRecords != null && queryRecords.size() != 0) {
                    // Inserted at index 0, so the loaded records come before the entries already
                    // held, in the order the store gave them.
                    this.holder.historyData.addAll(0, this.loaded);
                    this.holder.unregisterTask(this);
                    return null;
                }
            }
            // Reached when the first entry is older than since or the query gave null or no
            // records.
            cancel(false);
            if (this.clearOnFailure) {
                this.holder.historyData = null;
            }
        }
        this.holder.unregisterTask(this);
        return null;
    }

    @Override // app.core.AsyncTaskBase
    public final void onPostExecute(Object obj) {
        Void result = (Void) obj;
        if (this.holder.historyData == null) {
            return;
        }
        // Removes the entry at index 15000 until the size is at most 15000, keeping the first
        // 15000: a list of 15003 loses its last three.
        while (true) {
            int size = this.holder.historyData.size();
            this.holder.historyStore.getClass();
            if (size <= 15000) {
                break;
            }
            ArrayList arrayList = this.holder.historyData;
            this.holder.historyStore.getClass();
            arrayList.remove(15000);
        }
        BatteryGraphFragment batteryGraphFragment = this.holder;
        ccc71_history_view historyView = (ccc71_history_view) batteryGraphFragment.rootView.findViewById(R.id.bmw_history_text);
        if (historyView.isShown()) {
            // The entry at the top is taken before the data changes so that setTopItemFromBottom
            // can bring it back into view once rows are added above it.
            HistoryEntry historyEntry = (HistoryEntry) historyView.getItemAtPosition(historyView.getFirstVisiblePosition());
            int size2 = this.holder.historyData.size();
            // End time is the last entry's time, or now when the list is empty.
            historyView.setHistoryData(this.holder.historyData, BatteryStats.isHistoryFull(), size2 > 0 ? ((HistoryEntry) this.holder.historyData.get(size2 - 1)).time : new Date());
            historyView.setTopItemFromBottom(historyEntry);
        }
        GraphMode graphMode = GraphMode.values()[batteryGraphFragment.graph1Type];
        ccc71_graph_view graphView = batteryGraphFragment.graph1;
        ArrayList arrayList2 = batteryGraphFragment.historyData;
        int titleId1 = LimbMath.graphTitleIds[batteryGraphFragment.graph1Type];
        batteryGraphFragment.historyStore.getClass();
        graphView.setData(graphMode, arrayList2, titleId1, BatteryHistoryStore.getLatestTime());
        GraphMode graphMode2 = GraphMode.values()[batteryGraphFragment.graph2Type];
        ccc71_graph_view graphView2 = batteryGraphFragment.graph2;
        ArrayList arrayList3 = batteryGraphFragment.historyData;
        int titleId2 = LimbMath.graphTitleIds[batteryGraphFragment.graph2Type];
        batteryGraphFragment.historyStore.getClass();
        graphView2.setData(graphMode2, arrayList3, titleId2, BatteryHistoryStore.getLatestTime());
        int flags = DisplayUtil.loadGraphFlags(5, batteryGraphFragment.graphPrefsKey);
        // Bit 8 of the graph flags adds the third and fourth graphs, fixed to temperature and
        // voltage with title ids 2 and 3.
        if ((flags & 8) != 0) {
            ccc71_graph_view graphView3 = batteryGraphFragment.graph3;
            ArrayList arrayList4 = batteryGraphFragment.historyData;
            int titleId3 = LimbMath.graphTitleIds[2];
            batteryGraphFragment.historyStore.getClass();
            Date latestTime3 = BatteryHistoryStore.getLatestTime();
            graphView3.setData(GraphMode.Temperature, arrayList4, titleId3, latestTime3);
            ccc71_graph_view graphView4 = batteryGraphFragment.graph4;
            ArrayList arrayList5 = batteryGraphFragment.historyData;
            int titleId4 = LimbMath.graphTitleIds[3];
            batteryGraphFragment.historyStore.getClass();
            Date latestTime4 = BatteryHistoryStore.getLatestTime();
            graphView4.setData(GraphMode.Voltage, arrayList5, titleId4, latestTime4);
        }
    }
}
