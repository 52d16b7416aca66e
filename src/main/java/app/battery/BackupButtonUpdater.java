/*
 * Shows the open-backup button only when a result reports success with a non-empty StorageFile
 * array, hides it otherwise, then asks the host to update its state.
 */
package app.battery;

import android.view.View;

public class BackupButtonUpdater extends ResultCallback {
    public final BackupHost host;

    public BackupButtonUpdater(BackupHost host) {
        super();
        this.host = host;
    }

    @Override
    public void onResult(boolean success, Object array) {
        View view = host.findViewById(BackupIds.button_open_backup);
        if (view == null) return;
        // The payload is cast only after success is checked, so a failed result is never cast.
        if (success && ((StorageFile[]) array).length != 0) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        host.updateState();

    }

}
