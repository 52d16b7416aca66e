package app.core;

import android.content.Context;

import ccc71.bmw.R;

import java.util.ArrayList;

/**
 * Reads the markers for the graphics tab in the background and gives them to its graphs. With
 * withHistory the history list is also filled, markers included; else the list only gets the
 * markers.
 */
public final class GraphMarkersLoadTask extends AsyncTaskBase<Void, Void, Void> {
	public final BatteryGraphFragment owner;
	public final boolean withHistory;
	public BatteryRecord[] markers;
	public ArrayList history;

	public GraphMarkersLoadTask(BatteryGraphFragment owner, boolean withHistory) {
		this.owner = owner;
		this.withHistory = withHistory;
	}

	@Override
	public Void doInBackground(Void[] params) {
		Context ctx = owner.getAppContext();
		// Without markers the graphs get none.
		if (ctx != null && BatteryUiUtils.areMarkersEnabled(ctx)) {
			BatteryDb db = new BatteryDb(ctx, 0);
			markers = db.getMarkers();
			db.close();
		}
		if (withHistory) {
			// A position copy, when shown, is what the list shows too.
			history = owner.historyData != null ? owner.historyData : BatteryHistoryStore.cachedHistory;
		}
		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		BatteryGraphFragment owner = this.owner;
		if (owner.isFinished() || owner.graph1 == null)
			return;
		owner.graph1.setMarkers(markers);
		owner.graph2.setMarkers(markers);
		owner.graph3.setMarkers(markers);
		owner.graph4.setMarkers(markers);
		if (!withHistory) {
			owner.historyView.setMarkers(markers);
			return;
		}
		// The list is filled only while the history part is shown: flag bit 4, or no flags at all
		// (the default layout).
		int flags = DisplayUtil.loadGraphFlags(5, owner.graphPrefsKey) & 15;
		if (flags != 0 && (flags & 4) == 0)
			return;
		if (history == null || (owner.historyData == null && !BatteryHistoryStore.loaded)) {
			owner.historyView.setText(owner.getString(R.string.text_loading_history));
		} else if (history.size() == 0) {
			owner.historyView.setText(owner.getString(R.string.text_no_history));
		} else {
			owner.historyView.setHistoryData(history, BatteryUtils.isHistoryFull(), markers);
		}
	}
}
