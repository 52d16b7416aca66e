package app.core;

import java.util.ArrayList;

/**
 * Finds in the history when the battery was last unplugged (sinceView 1) or plugged (sinceView 2)
 * and zooms the graphics tab's graphs to show the time since then, up to now.
 */
public final class SinceViewTask extends AsyncTaskBase<Void, Void, Void> {
	public final BatteryGraphFragment owner;
	/** Start of the period to show, 0 when the history has no such change. */
	public long since;

	public SinceViewTask(BatteryGraphFragment owner) {
		this.owner = owner;
	}

	@Override
	public Void doInBackground(Void[] params) {
		ArrayList history = BatteryHistoryStore.cachedHistory;
		if (history == null)
			return null;
		ArrayList copy;
		synchronized (BatteryHistoryStore.loaders) {
			copy = new ArrayList(history);
		}
		// Since unplugged looks for an entry on battery after one on charge; since plugged for the
		// opposite.
		boolean wantCharging = owner.sinceView == 2;
		HistoryEntry later = null;
		for (int i = copy.size() - 1; i >= 0; i--) {
			HistoryEntry entry = (HistoryEntry) copy.get(i);
			if (entry == null || entry.date == null)
				continue;
			if (later != null && later.charging == wantCharging && entry.charging != wantCharging) {
				since = later.date.getTime();
				return null;
			}
			later = entry;
		}
		// No change in the history: everything recorded is shown.
		if (later != null && later.charging == wantCharging)
			since = later.date.getTime();
		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		BatteryGraphFragment owner = this.owner;
		owner.unregisterTask(this);
		if (owner.isFinished() || since == 0 || owner.graph1 == null)
			return;
		// The zoom factor is 240 divided by the hours shown (see setZoomDuration).
		float hours = (MiscUtils.now() - since) / 3600000.0f;
		float zoom = hours > 0 ? 240.0f / hours : 240.0f;
		owner.graph1.setZoomFactor(zoom);
		owner.graph2.setZoomFactor(zoom);
		owner.graph3.setZoomFactor(zoom);
		owner.graph4.setZoomFactor(zoom);
		// The period ends now, so the graphs are not shifted.
		owner.graph1.setShiftInternal(0);
		owner.graph2.setShiftInternal(0);
		owner.graph3.setShiftInternal(0);
		owner.graph4.setShiftInternal(0);
		owner.updateGraphLengthLabel();
	}
}
