package app.core;

import android.content.Context;

/**
 * The answer to "delete this statistic?" of the markers tab: yes deletes the statistic picked in
 * the list and the markers of its type that bear its name, in the background, then the tabs that
 * show markers are loaded again.
 */
public final class PackageFileScanner implements ConfirmListener {
    public final MarkListFragment fragment;

    public PackageFileScanner(MarkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDialogResult(boolean confirmed) {
        final PowerStat stat = fragment.selectedStat;
        if (!confirmed || stat == null)
            return;
        final Context context = fragment.getHostContext();
        fragment.changeAndReload(() -> {
            BatteryDb statsDb = new BatteryDb(context, 8);
            statsDb.deleteMarkerStats(stat.lastSeen);
            statsDb.close();
            BatteryDb markerDb = new BatteryDb(context, 0);
            for (BatteryRecord marker : markerDb.getMarkersByType(stat.index)) {
                if (stat.name != null && stat.name.equals(marker.name))
                    markerDb.deleteMarker(marker.id);
            }
            markerDb.close();
        });
    }
}
