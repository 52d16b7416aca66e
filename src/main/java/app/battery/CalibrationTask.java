package app.battery;

import android.content.Context;

import lib3c.app.battery.widgets.ccc71_history_view;

/**
 * Runs one action on a BatteryGraphFragment. Mode 0 enables the graph theme and mode 1 disables
 * it. Mode 2 deletes the selected history range. Any other mode deletes the selected marker.
 */
public final class CalibrationTask extends AsyncTaskBase {
    public final int mode;
    public final BatteryGraphFragment owner;

    public CalibrationTask(BatteryGraphFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Void doInBackground(Void... voids) {
        BatteryGraphFragment owner = this.owner;
        switch (mode) {
            case 0: {
                GraphColors.setThemeEnabled(true);
                break;
            }
            case 1: {
                GraphColors.setThemeEnabled(false);
                break;
            }
            case 2: {
                // delete range history
                if (owner.selectedHistoryEnd != 0)
                    owner.historyStore.deleteRange(owner.selectedHistoryEnd, owner.selectedHistoryTime + 1);
                else
                    owner.historyStore.deleteRange(owner.selectedHistoryTime - 1, owner.selectedHistoryTime + 1);
                // Returns early, so onTaskFinished is not called in this mode.
                return null;
            }
            default: {
                Context context = owner.getContext();
                int markerId = owner.selectedMarkerId;
                BatteryDatabase db = new BatteryDatabase(context, 0);
                db.deleteRecord(markerId);
                db.close();
                // Cleared so a later delete cannot target the same marker again.
                owner.selectedMarkerId = -1;
                owner.invalidateCache("markers");
                owner.invalidateCache("history");
                // Detail fragments keep their "special" cache.
                if (!(owner instanceof BatteryDetailFragment))
                    owner.invalidateCache("special");
                break;
            }
        }
        owner.onTaskFinished(this);
        return null;
    }

    @Override
    public final void onPostExecute(Void aVoid) {
        BatteryGraphFragment owner = this.owner;
        switch (mode) {
            case 0: {
                // reload all data and graphs
                owner.invalidateCache("history");
                owner.invalidateCache("graphics");
                owner.invalidateCache("special");
                ccc71_history_view historyView = owner.historyView;
                // Passing the current history back forces a redraw with the new colours. Mode 0
                // also re-applies the mA display setting.
                historyView.setFullHistory(historyView.fullHistory);
                owner.historyView.setShowMA(UiUtils.shouldShowMilliamps(owner.getContext()));
                break;
            }
            case 1: {
                // reload all data and graphs
                owner.invalidateCache("history");
                owner.invalidateCache("graphics");
                owner.invalidateCache("special");
                ccc71_history_view historyView = owner.historyView;
                historyView.setFullHistory(historyView.fullHistory);
                break;
            }
            case 2: {
                // reload view items
                owner.refreshAllGraphs();
                break;
            }
            default: {
                // reload view items
                if (!owner.isReady())
                    owner.reloadHistory(true);
                break;
            }
        }
    }
}
