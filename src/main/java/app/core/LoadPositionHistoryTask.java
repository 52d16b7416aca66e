package app.core;

import java.util.ArrayList;

/**
 * The graphics tab was scrolled to the newest record of its own history copy (historyData): loads
 * the page of records after that time and adds it to the copy. When there is nothing newer the
 * copy is dropped and the tab shows the live history again.
 */
public final class LoadPositionHistoryTask extends AsyncTaskBase<Void, Void, Void> {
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
			records = store.queryRecords(timestamp, 0L, LoadHistoryTask3.PAGE_SIZE, false, false);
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
		LoadHistoryTask3.showHistoryData(owner);
	}
}
