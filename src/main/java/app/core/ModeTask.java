package app.core;

import android.content.Context;

/**
 * Runs a history context menu action of the graphics tab in the background, then refreshes the
 * tabs that show the changed data. Mode 0 shows mA and mode 1 shows %/h in the history, mode 2
 * removes the selected data range and mode 3 removes the selected marker.
 */
public final class ModeTask extends AsyncTaskBase<Void, Void, Void> {
	public final BatteryGraphFragment owner;
	public final int mode;

	public ModeTask(BatteryGraphFragment owner, int mode) {
		this.owner = owner;
		this.mode = mode;
	}

	@Override
	public Void doInBackground(Void[] params) {
		BatteryGraphFragment owner = this.owner;
		switch (mode) {
		case 0:
			BatteryUiUtils.savePreferMa(true);
			break;
		case 1:
			BatteryUiUtils.savePreferMa(false);
			break;
		case 2:
			// In changes mode the range runs from the next row to the selected one; else only the
			// selected record goes.
			if (owner.historyStore != null) {
				if (owner.nextTime != 0)
					owner.historyStore.deleteRange(owner.nextTime, owner.selectedTime + 1);
				else
					owner.historyStore.deleteRange(owner.selectedTime - 1, owner.selectedTime + 1);
			}
			break;
		default: {
			Context ctx = owner.getAppContext();
			BatteryDb db = new BatteryDb(ctx, 0);
			db.deleteMarker(owner.selectedMarkerId);
			db.close();
			// Cleared so that a later pick cannot remove the same marker again.
			owner.selectedMarkerId = -1;
			break;
		}
		}
		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		BatteryGraphFragment owner = this.owner;
		owner.unregisterTask(this);
		if (owner.isFinished())
			return;
		switch (mode) {
		case 0:
		case 1:
			// The history rows are built again with the other unit.
			owner.historyView.showPower = mode != 0;
			owner.historyView.setFullHistory(owner.historyView.fullHistory);
			owner.refreshTab("history");
			break;
		case 2:
			owner.refreshGraphs();
			owner.refreshTab("history");
			break;
		default:
			owner.refreshGraphs();
			owner.refreshTab("markers");
			owner.refreshTab("history");
			break;
		}
		// Detail fragments keep their own "special" tab as it is.
		if (!(owner instanceof SpecialHistoryFragment))
			owner.refreshTab("special");
	}
}
