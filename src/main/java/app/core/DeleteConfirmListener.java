package app.core;

import android.content.Context;

/**
 * The answer to "delete this marker?" of the markers tab: yes deletes the marker picked in the
 * list of markers (details mode 1) in the background, then the tabs that show markers are loaded
 * again.
 */
public final class DeleteConfirmListener implements ConfirmListener {
    public final MarkListFragment fragment;
    public final int mode;

    public DeleteConfirmListener(MarkListFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onDialogResult(boolean confirmed) {
        final BatteryRecord marker = fragment.profileData;
        if (!confirmed || mode != 1 || marker == null)
            return;
        final Context context = fragment.getHostContext();
        fragment.changeAndReload(() -> {
            BatteryDb db = new BatteryDb(context, 0);
            db.deleteMarker(marker.id);
            db.close();
        });
    }
}
