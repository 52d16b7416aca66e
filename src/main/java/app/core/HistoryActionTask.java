package app.core;

import android.content.Context;

import ccc71.bmw.R;

import lib3c.app.battery.widgets.ccc71_history_view;

/**
 * Runs a context menu action of the history tab in the background, then shows the result. Mode 0
 * shows mA and mode 1 shows %/h, mode 2 removes the selected data range and mode 3 removes the
 * selected marker.
 */
public final class HistoryActionTask extends AsyncTaskBase<Object, Void, Void> {
    public final GraphFragment owner;
    public final int mode;

    public HistoryActionTask(GraphFragment owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public Void doInBackground(Object[] params) {
        GraphFragment owner = this.owner;
        switch (mode) {
            case 0:
                BatteryUiUtils.savePreferMa(true);
                break;
            case 1:
                BatteryUiUtils.savePreferMa(false);
                break;
            case 2:
                // In changes mode the range runs from the next row to the selected one; else only
                // the selected record goes.
                if (owner.historyStore != null) {
                    if (owner.nextTime != 0) {
                        owner.historyStore.deleteRange(owner.nextTime, owner.selectedTime + 1);
                    } else {
                        owner.historyStore.deleteRange(owner.selectedTime - 1, owner.selectedTime + 1);
                    }
                }
                break;
            default: {
                Context ctx = owner.getSafeContext();
                BatteryDb db = new BatteryDb(ctx, 0);
                db.deleteMarker(owner.selectedMarkerId);
                owner.markers = db.getMarkers();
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
        GraphFragment owner = this.owner;
        owner.unregisterTask(this);
        if (owner.isFinished() || owner.rootView == null) {
            return;
        }
        ccc71_history_view historyView = (ccc71_history_view) owner.rootView.findViewById(R.id.bmw_history_text);
        switch (mode) {
            case 0:
            case 1:
                historyView.showPower = mode != 0;
                // the rows are built again, as the header's switch does
                historyView.setMarkers(null);
                owner.updateHistoryView();
                owner.refreshTab("graphics");
                break;
            case 2:
                owner.historyEntries = null;
                owner.reloadHistory();
                owner.refreshTab("graphics");
                break;
            default:
                historyView.setMarkers(owner.markers);
                owner.refreshTab("graphics");
                owner.refreshTab("markers");
                break;
        }
        if (!(owner instanceof SpecialGraphFragment)) {
            owner.refreshTab("special");
        }
    }
}
