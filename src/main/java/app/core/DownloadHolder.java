package app.core;

import lib3c.notifications.activities.lib3c_download_packs;

/**
 * The download-packs screen a pack download reports to, and which of its two lists (0 primary,
 * 1 secondary) started it.
 */
public final class DownloadHolder {
    public final lib3c_download_packs activity;
    public final int kind;

    public DownloadHolder(lib3c_download_packs activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }
}
