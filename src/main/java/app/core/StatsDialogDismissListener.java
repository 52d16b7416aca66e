package app.core;

import android.content.DialogInterface;

/**
 * Forgets the stats details dialog of AppBatteryStatsFragment once it is closed, so a
 * configuration change does not show it again.
 */
public final class StatsDialogDismissListener implements DialogInterface.OnDismissListener {
    public final AppBatteryStatsFragment fragment;

    public StatsDialogDismissListener(AppBatteryStatsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        fragment.statsDialog = null;
    }
}
