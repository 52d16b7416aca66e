/*
 * Backs up the current widget's configuration and offers it for sharing. The background step
 * writes the config string to a file in the data cache folder; the post-execute step zips that
 * file into a fixed archive and, once zipping completes, onZipCreated opens a share chooser. The
 * backupPath, saved and zipFile fields carry state from the background step to the UI steps, so
 * doInBackground must run first.
 */
package app.battery;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;

/**
 * Saves the current widget settings to a cache file, zips it and offers to share the archive.
 */
public class WidgetBackupTask extends BackgroundTask {

    public final lib3c_widget_prefs prefs;
    public final lib3c_ui_settings settings;
    /**
     * Set in doInBackground and later used as the sole zip source.
     */
    public String backupPath;
    /**
     * True only when the write and the first close both succeed; it decides between zipping and
     * the failure toast.
     */
    public boolean saved;
    /**
     * Fixed archive at cache/at_widgets.zip; its Uri is what gets shared.
     */
    public StorageFile zipFile;

    public WidgetBackupTask(lib3c_widget_prefs prefs, lib3c_ui_settings settings) {
        super(10);
        this.prefs = prefs;
        this.settings = settings;
    }

    @Override
    public Object doInBackground(Object[] args) {
        // get parameters
        String key = prefs.getWidgetConfig(lib3c_widget_base_prefs.widgetId);

        // prepare file name
        Enum<?> type = WidgetPrefs.getWidgetType2(settings, lib3c_widget_base_prefs.widgetId);
        // Named from the widget type plus a suffix from ValueFormatter, e.g. type T gives cache/T_
        // followed by that suffix.
        backupPath = AppPaths.getDataPath(settings) + "/cache/" + type.toString() + "_" + ValueFormatter.fileNameSuffix();
        zipFile = Base64Util.getFile(AppPaths.getDataPath(settings) + "/cache/at_widgets.zip");
        // Missing folders are created first so FileWriter can open the file; if mkdirs fails,
        // opening throws an IOException and saved stays false.
        File parent = new File(backupPath).getParentFile();
        if (parent != null && !parent.exists()) {
            //noinspection ResultOfMethodCallIgnored
            parent.mkdirs();
        }

        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(backupPath), 100);
            writer.write(key);
            // Closing inside the try sends a flush failure of the 100-char buffer to the catch;
            // the finally close covers a throw from write, and closing twice is harmless.
            writer.close();

            // this flag will trigger post backup
            saved = true;
        } catch (IOException ignored) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(Object aVoid) {
        if (saved) {
            // zip the saved widget file, then offer to share the archive
            ArrayList<StorageFile> backup = new ArrayList<>(1);
            backup.add(Base64Util.getFile(backupPath));
            final lib3c_ui_settings parent = settings;
            // The lambda captures the activity now and routes the zip result to onZipCreated.
            FileOperation dialog = new FileOperation(null, false, zipFile, false, false,
                    (result, dialog1) -> onZipCreated(parent, result, dialog1));
            dialog.setSources(backup);
            Base64Util.execute(parent, dialog);
        } else {
            ToastHelper.show(settings, WidgetStrings.text_widget_saved_ko, false);
        }
    }

    public void onZipCreated(lib3c_ui_settings activity, boolean result, FileOperation operation) {
        if (result) {
            Fragment fragment = prefs;
            Uri uri = zipFile.getUri();
            Intent intent = new Intent("android.intent.action.SEND");
            // Without a Uri the type falls back to text/plain, while the stream extra is still
            // set, to null.
            if (uri != null) {
                intent.setType("application/zip");
            } else {
                intent.setType("text/plain");
            }
            intent.putExtra("android.intent.extra.STREAM", uri);
            intent.putExtra("android.intent.extra.SUBJECT",
                    fragment.getString(UiStrings.text_share_using, fragment.getString(UiStrings.app_name)));
            // Launched from the prefs fragment, so the activity result returns to that fragment.
            fragment.startActivityForResult(Intent.createChooser(intent, fragment.getString(UiStrings.text_share_with)), 8);
        } else {
            // Failed zipping reuses the same failure toast as a failed write.
            ToastHelper.show(activity, WidgetStrings.text_widget_saved_ko, false);
        }
    }
}
