/*
 * Streams a URL into an app cache file in doInBackground. Progress is published as (bytes so far,
 * total length) to onProgressUpdate, which sizes and fills the listener's progress bar. The
 * background step sets filePath and downloaded, and onPostExecute reads both on the UI thread to
 * decide between installing and cleaning up. View updates are skipped once the download activity
 * is finishing.
 */
package app.core;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import androidx.appcompat.widget.AppCompatImageView;

import ccc71.bmw.R;

import lib3c.lib3c_root;
import lib3c.notifications.activities.lib3c_download_packs;
import lib3c.ui.widgets.lib3c_progress_bar;

/**
 * Downloads a pack into a cache file named after the URL. On success it hands the file to
 * TaskWorker 4 to install. The listener is DownloadHolder's WatchAlarmManager: the button
 * (context), its progress bar (value) and the DownloadHolder (store). On failure it deletes the
 * file and restores the download button.
 */
public final class DownloadPackTask extends AsyncTaskBase<Void, Integer, Void> {
    /**
     * When true, the file goes to the external "cache" files directory, falling back to the
     * internal cache when that directory is null.
     */
    public final boolean useExternal;
    public final String url;
    public final WatchAlarmManager listener;

    /**
     * Set only at the end of doInBackground: true when the copy finished with no exception and no
     * cancellation.
     */
    public boolean downloaded;

    public String filePath;
    public final Context context;

    public DownloadPackTask(boolean useExternal, Context context, String url, WatchAlarmManager listener) {
        super(10);
        this.useExternal = useExternal;
        this.context = context;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public Void doInBackground(Void... params) {
        if (this.useExternal) {
            File externalCacheDir = context.getExternalFilesDir("cache");
            if (externalCacheDir == null) {
                externalCacheDir = context.getCacheDir();
            }
            // The file name is the URL text after its last '/' (character 47). If there is no '/',
            // lastIndexOf returns -1 and the whole URL is used.
            this.filePath = externalCacheDir.getPath() + "/" + this.url.substring(this.url.lastIndexOf(47) + 1);
        } else {
            this.filePath = context.getCacheDir().getPath() + "/" + this.url.substring(this.url.lastIndexOf(47) + 1);
        }
        int fileLength = -1;
        BufferedOutputStream output = null;
        BufferedInputStream input = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(this.url);
            urlConnection = (HttpURLConnection) url.openConnection();

            // The length comes from the response and is -1 when it is not sent; the first progress
            // update reports 0 of that length.
            fileLength = urlConnection.getContentLength();
            this.publishProgress(0, fileLength);

            input = new BufferedInputStream(url.openStream());
            File cacheFile = new File(this.filePath);
            output = new BufferedOutputStream(new FileOutputStream(cacheFile));

            int total = 0;
            int count;
            // The buffer is one hundredth of the length, but at least 1024 bytes: 10,000,000 bytes
            // gives 100,000, while 50,000 bytes or a length of -1 gives 1024.
            byte data[] = new byte[fileLength / 100 > 1024 ? fileLength / 100 : 1024];
            // Cancellation is checked after each read, so a cancelled task stops with a partial
            // file, which counts as failed.
            while ((count = input.read(data)) > 0 && !this.isCancelled()) {
                output.write(data, 0, count);
                total += count;
                this.publishProgress(total, fileLength);
            }

            output.flush();

            // update permission
            lib3c_root.chmod(false, false, "644", this.filePath);

            this.downloaded = !this.isCancelled();
        } catch (Exception e) {
            Log.e("3c.lib", "Failed to download " + this.url, e);
            this.downloaded = false;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        WatchAlarmManager listener = this.listener;
        if (listener != null) {
            String filePath = this.filePath;
            boolean downloaded = this.downloaded;
            lib3c_download_packs activity = ((DownloadHolder) listener.store).activity;
            AppCompatImageView button = (AppCompatImageView) listener.context;
            lib3c_progress_bar progress = (lib3c_progress_bar) listener.value;
            // On success, the path is passed on to a TaskWorker with the same listener, and the
            // button and bar are left unchanged here.
            if (downloaded) {
                new TaskWorker(listener, filePath).execute(new Void[0]);
            } else {
                // The toast and file deletion happen even when the activity is finishing; only the
                // reset of the button and bar is skipped then.
                ToastUtils.show(activity, R.string.text_download_pack_failed);
                new File(filePath).delete();
                if (!activity.isFinishing()) {
                    if (activity.lightTheme) {
                        button.setImageResource(R.drawable.ic_cloud_download_black);
                    } else {
                        button.setImageResource(R.drawable.ic_cloud_download_white);
                    }
                    button.setOnClickListener(activity.downloadListener);
                    progress.setProgress(0);
                    progress.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onProgressUpdate(Integer[] progress) {
        WatchAlarmManager listener = this.listener;
        if (listener != null) {
            // progress[0] is the bytes read so far and progress[1] is the total length, as
            // published by doInBackground.
            int current = progress[0];
            int max = progress[1];
            lib3c_progress_bar bar = (lib3c_progress_bar) listener.value;
            if (!((DownloadHolder) listener.store).activity.isFinishing()) {
                bar.setMax(max);
                bar.setProgress(current);
            }
        }
    }
}
