/*
 * Reads the picked settings file whole, decodes it as UTF-8, trims it, loads it into the widget
 * whose settings are open and then redraws the preview. A read failure is logged and shown as a
 * toast, and in that case nothing is loaded.
 */
package app.core;

import android.util.Log;

import ccc71.bmw.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;

/**
 * A widget settings file was picked (mode 0 from the saved widgets, mode 1 an imported file): its
 * settings are applied to the widget being edited and the preview is refreshed.
 */
public final class WidgetPrefsFileCallback {
    public final lib3c_widget_prefs prefs;
    public final lib3c_ui_settings activity;
    public final int mode;

    public WidgetPrefsFileCallback(lib3c_widget_prefs prefs, lib3c_ui_settings activity, int mode) {
        this.prefs = prefs;
        this.activity = activity;
        this.mode = mode;
    }

    public void onFileSelected(String path) {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            // read may return fewer bytes than asked, so it loops until the buffer is full. At end
            // of stream it stops early, and any unfilled bytes stay zero, which trim then strips
            // because they are below the space character.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
        } catch (IOException e) {
            Log.e("3c.widgets", "Failed to read widget settings " + path, e);
            ToastUtils.showToast(activity, R.string.text_op_failed);
            return;
        }
        String config = new String(data, StandardCharsets.UTF_8).trim();
        prefs.loadWidgetConfig(lib3c_widget_base_prefs.widgetId, config);
        prefs.refreshLastPreview();
    }
}
