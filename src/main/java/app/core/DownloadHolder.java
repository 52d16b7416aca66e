package app.core;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import ccc71.bmw.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lib3c.notifications.activities.PackageEntry;
import lib3c.notifications.activities.lib3c_download_packs;

/**
 * The pack button listener of the download-packs screen, and the screen a pack download reports
 * to. The button's tag is the pack's PackageEntry (file URL and package name). Kind 0 (download)
 * fetches the file into the cache and hands it to TaskWorker to install; kind 1 (cancel) removes
 * the installed pack (MultiTask 16).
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
        final String name = url.substring(url.lastIndexOf('/') + 1);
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
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(activity.getCacheDir(), name);
                boolean downloaded = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        DocumentUtils.copyStream(connection.getInputStream(), new FileOutputStream(file));
                        downloaded = true;
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    Log.e("3c.notifications", "Failed to download " + url, e);
                }
                final boolean ok = downloaded;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            new TaskWorker(new WatchAlarmManager(0, button, progress, DownloadHolder.this), file.getPath()).execute();
                        } else {
                            file.delete();
                            progress.setVisibility(View.GONE);
                            button.setOnClickListener(DownloadHolder.this);
                            ToastUtils.show(activity, R.string.text_op_failed);
                        }
                    }
                });
            }
        }).start();
    }
}
