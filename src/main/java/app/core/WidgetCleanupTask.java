/*
 * Runs in the background, deleting each file in the share storage folder that ImportHandler
 * accepts, then shows a success toast on the main thread once the loop ends.
 */
package app.core;

import java.io.File;

import ccc71.bmw.R;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_prefs;

/**
 * Deletes the widget settings saved in the share folder ("delete saved settings").
 */
public final class WidgetCleanupTask extends AsyncTaskBase<Void, Void, Void> {
    public final lib3c_widget_prefs prefs;
    public final lib3c_ui_settings settings;

    public WidgetCleanupTask(lib3c_widget_prefs prefs, lib3c_ui_settings settings) {
        this.prefs = prefs;
        this.settings = settings;
    }

    @Override
    public Void doInBackground(Void[] params) {
        // listFiles gives null when the folder is missing or cannot be read, and then the loop is
        // skipped.
        File[] files = ShareStorage.getStorageDir(settings).listFiles(new ImportHandler());
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        ToastUtils.show(settings, R.string.text_op_success);
    }
}
