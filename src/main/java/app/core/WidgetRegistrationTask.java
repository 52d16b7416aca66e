package app.core;

import android.content.Intent;
import android.util.Log;

import ccc71.bmw.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;

/**
 * Shares the settings of the widget being edited ("share widget settings"): they are written to
 * the share folder as "prefix_date" (prefix of the widget type), then mode 2 sends the file and
 * mode 3 keeps it there for a later import.
 */
public final class WidgetRegistrationTask extends AsyncTaskBase<Void, Void, Void> {
    public final lib3c_widget_prefs prefs;
    public final lib3c_ui_settings settings;
    public final int mode;
    public File file;

    public WidgetRegistrationTask(lib3c_widget_prefs prefs, lib3c_ui_settings settings, int mode) {
        this.prefs = prefs;
        this.settings = settings;
        this.mode = mode;
    }

    @Override
    public Void doInBackground(Void[] params) {
        int widgetId = lib3c_widget_base_prefs.widgetId;
        String config = prefs.buildConfigString(widgetId);
        int widgetType = WidgetHelper.getWidgetType2(settings, widgetId);
        File folder = ShareStorage.getStorageDir(settings);
        File out = new File(folder, StringUtils.toPrefix(widgetType) + "_" + FormatUtils.fileStampFormat.format(new Date()));
        try {
            folder.mkdirs();
            try (FileOutputStream os = new FileOutputStream(out)) {
                os.write(config.getBytes(StandardCharsets.UTF_8));
            }
            file = out;
        } catch (Exception e) {
            Log.e("3c.widgets", "Failed to write widget settings " + out, e);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        if (file == null) {
            ToastUtils.show(settings, R.string.text_op_failed);
            return;
        }
        if (mode == 2) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_STREAM, TempFiles.toUri(settings, file));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                settings.startActivity(Intent.createChooser(send, settings.getString(R.string.prefs_widget_share_summary)));
            } catch (Exception e) {
                Log.e("3c.widgets", "Failed to send widget settings", e);
                ToastUtils.show(settings, R.string.text_op_failed);
            }
        } else {
            ToastUtils.show(settings, R.string.text_op_success);
        }
    }
}
