package app.core;

import android.content.DialogInterface;
import android.util.Log;

import ccc71.bmw.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.widgets.lib3c_edit_text;
import lib3c.widgets.prefs.lib3c_widget_prefs;

/**
 * Saves the settings of the widget being edited under the name typed, in the widgets folder of
 * the app storage. The file name starts with the prefix of the widget type, which the load list
 * filters on.
 */
public final class WidgetPrefsFileHandler implements DialogInterface.OnClickListener {
    public final lib3c_widget_prefs prefs;
    public final lib3c_edit_text nameEdit;
    public final lib3c_ui_settings activity;
    public final int widgetType;
    public final String config;

    public WidgetPrefsFileHandler(lib3c_widget_prefs prefs, lib3c_edit_text nameEdit, lib3c_ui_settings activity, int widgetType, String config) {
        this.prefs = prefs;
        this.nameEdit = nameEdit;
        this.activity = activity;
        this.widgetType = widgetType;
        this.config = config;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = nameEdit.getText().toString().trim();
        if (name.length() == 0) return;
        File folder = new File(AppPaths.getStoragePath(activity).concat("/widgets/"));
        File file = new File(folder, StringUtils.toPrefix(widgetType) + "_" + name);
        try {
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot create " + folder);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(config.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            Log.e("3c.widgets", "Failed to save widget settings " + file, e);
            ToastUtils.showToast(activity, R.string.text_op_failed);
        }
    }
}
