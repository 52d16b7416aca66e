package app.core;

import java.util.ArrayList;
import java.util.Date;

/**
 * The graphics tab was scrolled to the newest record of its own history copy (historyData): loads
 * the page of records after that time and adds it to the copy. When there is nothing newer the
 * copy is dropped and the tab shows the live history again.
 */
public final class LoadPositionHistoryTask extends AsyncTaskBase<Void, Void, Void> {
	/** Records read from the store for one scroll. */
	public static final int PAGE_SIZE = 5000;

	public final BatteryGraphFragment owner;
	public final long timestamp;
	public ArrayList records;

	public LoadPositionHistoryTask(BatteryGraphFragment owner, long timestamp) {
		this.owner = owner;
		this.timestamp = timestamp;
	}

	@Override
	public Void doInBackground(Void[] params) {
		BatteryHistoryStore store = owner.historyStore;
		if (store != null) {
			records = store.queryRecords(timestamp, 0L, PAGE_SIZE, false, false);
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
			owner.historyData = null;
			owner.refreshGraphs();
			return;
		}
		owner.historyData.addAll(records);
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
