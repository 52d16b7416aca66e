package app.core;

import android.content.Context;

import lib3c.app.battery.widgets.ccc71_history_view;

/**
 * Runs one action on a BatteryGraphFragment. Mode 0 shows mA and mode 1 %/h in the history.
 * Mode 2 deletes the selected history range. Any other mode deletes the selected marker.
 */
public final class ModeTask extends AsyncTaskBase<Void, Void, Void> {
    public final int mode;
    public final BatteryGraphFragment owner;

    public ModeTask(BatteryGraphFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Void doInBackground(Void... voids) {
        BatteryGraphFragment owner = this.owner;
        switch (mode) {
            case 0: {
                LimbMath.savePreferMa(true);
                break;
            }
            case 1: {
                LimbMath.savePreferMa(false);
                break;
            }
            case 2: {
                // delete range history
                if (owner.nextTime != 0)
                    owner.historyStore.deleteRange(owner.nextTime, owner.selectedTime + 1);
                else
                    owner.historyStore.deleteRange(owner.selectedTime - 1, owner.selectedTime + 1);
                break;
            }
            default: {
                Context context = owner.getContext();
                int markerId = owner.selectedMarkerId;
                BatteryDb db = new BatteryDb(context, 0);
                db.deleteMarker(markerId);
                db.close();
                // Cleared so a later delete cannot target the same marker again.
                owner.selectedMarkerId = -1;
                owner.invalidateData("markers");
                owner.invalidateData("history");
                // Detail fragments keep their "special" cache.
                if (!(owner instanceof SpecialHistoryFragment))
                    owner.invalidateData("special");
                break;
            }
        }
        owner.unregisterTask(this);
        return null;
    }

    @Override
    public final void onPostExecute(Void aVoid) {
        BatteryGraphFragment owner = this.owner;
        switch (mode) {
            case 0: {
                // reload all data and graphs
                owner.invalidateData("history");
                owner.invalidateData("graphics");
                owner.invalidateData("special");
                ccc71_history_view historyView = owner.historyView;
                // The reloads above build the rows again with the new unit. Mode 0 also re-applies
                // the mA display setting.
                historyView.setFullHistory(historyView.fullHistory);
                owner.historyView.setShowMA(BatteryUtils.isShowMa(owner.getContext()));
                break;
            }
            case 1: {
                // reload all data and graphs
                owner.invalidateData("history");
                owner.invalidateData("graphics");
                owner.invalidateData("special");
                ccc71_history_view historyView = owner.historyView;
                historyView.setFullHistory(historyView.fullHistory);
                break;
            }
            case 2: {
                // reload view items
                owner.refreshGraphs();
                break;
            }
            default: {
                // reload view items
                if (!owner.isFinished())
                    new GraphMarkersLoadTask(owner, true).execute(new Void[0]);
                break;
            }
        }
    }
}
