package app.core;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Follows the "history saved" message. Mode 0: on yes, opens the system's file list, where the
 * saved file (named in the message) can be opened.
 */
public final class SavedFileAction implements ConfirmListener {
    public final Context context;
    public final String filename;
    public final int mode;

    public SavedFileAction(Context context, String filename, int mode) {
        this.context = context;
        this.filename = filename;
        this.mode = mode;
    }

    @Override
    public void onDialogResult(boolean yes) {
        if (yes && mode == 0) {
            try {
                context.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
            } catch (Exception e) {
                Log.w("3c.app.bm", "Cannot show the saved file " + filename, e);
            }
        }
    }
}
