package app.core;

import lib3c.notifications.activities.lib3c_download_packs;

/**
 * One icon pack row of the download packs screen.
 */
public final class DownloadPackItem {
    public final lib3c_download_packs activity;

    public DownloadPackItem(lib3c_download_packs activity) {
        this.activity = activity;
    }
}
