package app.core;

import android.content.Context;

/**
 * The answer to "delete all?" of the markers tab: yes deletes the statistics and the markers of
 * the type of the row picked in the list, in the background, then the tabs that show markers are
 * loaded again.
 */
public final class DeleteAllListener implements ConfirmListener {
    public final MarkListFragment fragment;

    public DeleteAllListener(MarkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDialogResult(boolean confirmed) {
        if (!confirmed || (fragment.selectedStat == null && fragment.profileData == null))
            return;
        final int type = fragment.selectedStat != null ? fragment.selectedStat.index : fragment.profileData.type;
        final Context context = fragment.getHostContext();
        fragment.changeAndReload(() -> {
            BatteryDb statsDb = new BatteryDb(context, 8);
            for (PowerStat stat : statsDb.getMarkerStatsByType(type))
                statsDb.deleteMarkerStats(stat.lastSeen);
            statsDb.close();
            BatteryDb markerDb = new BatteryDb(context, 0);
            for (BatteryRecord marker : markerDb.getMarkersByType(type))
                markerDb.deleteMarker(marker.id);
            markerDb.close();
        });
    }
}
