package app.core;

import android.view.View;
import android.view.ViewGroup;

import lib3c.notifications.activities.PackageEntry;
import lib3c.notifications.activities.lib3c_download_packs;

/**
 * The pack button listener of the download-packs screen, and the screen a pack download reports
 * to. The button's tag is the pack's PackageEntry (file URL and package name). Kind 0 (download)
 * has DownloadPackTask fetch the file into the cache and TaskWorker install it; kind 1 (cancel)
 * removes the installed pack (MultiTask 16).
 */
public final class DownloadHolder implements View.OnClickListener {
    public final lib3c_download_packs activity;
    public final int kind;

    public DownloadHolder(lib3c_download_packs activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(final View button) {
        final PackageEntry pack = (PackageEntry) button.getTag();
        final String url = pack.filePath;
        if (kind == 1) {
            new MultiTask(16, new DownloadPackItem(activity), pack.packageName, button).execute();
            return;
        }
        // The progress bar follows the button's row in the pack table
        ViewGroup row = (ViewGroup) button.getParent();
        ViewGroup table = (ViewGroup) row.getParent();
        final View progress = table.getChildAt(table.indexOfChild(row) + 1);
        progress.setVisibility(View.VISIBLE);
        button.setOnClickListener(null);
        new DownloadPackTask(false, activity, url, new WatchAlarmManager(0, button, progress, this)).execute();
    }
}
