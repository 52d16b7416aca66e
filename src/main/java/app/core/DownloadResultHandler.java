package app.core;

import lib3c.notifications.activities.lib3c_download_packs;

/**
 * Back on the icon pack downloads from another screen: the list is loaded again, as packs may
 * have been installed or removed meanwhile.
 */
public final class DownloadResultHandler {
    public final lib3c_download_packs activity;
    public final int requestCode;

    public DownloadResultHandler(lib3c_download_packs activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        if (!activity.isFinishing()) {
            new LoadTask(8, activity).execute(new Void[0]);
        }
    }
}
