package app.core;

import java.util.ArrayList;
import java.util.Date;

/**
 * The graphics tab was scrolled to the oldest record it holds: loads the page of records older
 * than that time and puts it in front of the tab's own copy of the history (historyData), then
 * shows the copy. clear tells that the copy was just made from the live history.
 */
public final class LoadHistoryTask3 extends AsyncTaskBase<Void, Void, Void> {
	/** Records read from the store for one scroll. */
	public static final int PAGE_SIZE = 5000;

	public final BatteryGraphFragment owner;
	public final long startTime;
	public final boolean clear;
	public ArrayList records;

	public LoadHistoryTask3(BatteryGraphFragment owner, long startTime, boolean clear) {
		this.owner = owner;
		this.startTime = startTime;
		this.clear = clear;
	}

	@Override
	public Void doInBackground(Void[] params) {
		BatteryHistoryStore store = owner.historyStore;
		if (store != null) {
			// Newest first, so the page ends right before startTime; the list comes back in time
			// order.
			records = store.queryRecords(0L, startTime, PAGE_SIZE, true, false);
		}
		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		BatteryGraphFragment owner = this.owner;
		owner.unregisterTask(this);
		if (owner.isFinished() || owner.historyData == null)
			return;
		if (records == null || records.size() == 0) {
			// Nothing older: a copy made only for this scroll equals the live history.
			if (clear) {
				owner.historyData = null;
				owner.refreshGraphs();
			}
			return;
		}
		owner.historyData.addAll(0, records);
		showHistoryData(owner);
	}

	/** Shows the fragment's history copy on its graphs and, when visible, in its history list. */
	public static void showHistoryData(BatteryGraphFragment owner) {
		ArrayList history = owner.historyData;
		int[] ids = LimbMath.graphTitleIds;
		Date last = history.size() > 0 ? ((HistoryEntry) history.get(history.size() - 1)).date : new Date();
		owner.graph1.setData(GraphMode.values()[owner.graph1Type], history, ids[owner.graph1Type], last);
		owner.graph2.setData(GraphMode.values()[owner.graph2Type], history, ids[owner.graph2Type], last);
		if ((DisplayUtil.loadGraphFlags(5, owner.graphPrefsKey) & 8) != 0) {
			owner.graph3.setData(GraphMode.Temperature, history, ids[2]);
			owner.graph4.setData(GraphMode.Voltage, history, ids[3]);
		}
		if (owner.historyView != null && owner.historyView.getVisibility() == android.view.View.VISIBLE)
			owner.historyView.setHistoryData(history, BatteryUtils.isHistoryFull(), last);
		owner.updateGraphLengthLabel();
	}
}
