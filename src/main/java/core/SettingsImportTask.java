/*
 * In the background, turns every entry of DisplayUtil's preferences into an object tagged b, i, l,
 * f, ss or s with its value. It writes the whole object to the chosen document as indented UTF-8
 * JSON, then shows a success or failure toast.
 */
package core;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

import app.core.AsyncTaskBase;
import app.core.DisplayUtil;
import app.core.ToastUtils;

import ccc71.bmw.R;

import lib3c.ui.settings.fragments.lib3c_help_fragment;

/**
 * Writes the app's settings to the document the user created (help screen, request 1355), as a
 * JSON object of {key: {"t": type, "v": value}}, which ImportSettingsListener reads back.
 */
public class SettingsImportTask extends AsyncTaskBase<Void, Void, Boolean> {
    public final lib3c_help_fragment fragment;
    public final Activity activity;
    public final Uri uri;

    public SettingsImportTask(lib3c_help_fragment fragment, Activity activity, Activity owner, Uri uri) {
        this.fragment = fragment;
        // A non-null owner takes precedence over activity, both for opening the document and for
        // the toast.
        this.activity = owner != null ? owner : activity;
        this.uri = uri;
    }

    @Override
    public Boolean doInBackground(Void[] params) {
        try {
            JSONObject all = new JSONObject();
            // Entries keep the order of the map that getAll returns, which the importer does not
            // depend on.
            for (Map.Entry<String, ?> e : DisplayUtil.getPrefs().getAll().entrySet()) {
                Object v = e.getValue();
                JSONObject item = new JSONObject();
                if (v instanceof Boolean) {
                    item.put("t", "b");
                } else if (v instanceof Integer) {
                    item.put("t", "i");
                } else if (v instanceof Long) {
                    item.put("t", "l");
                } else if (v instanceof Float) {
                    item.put("t", "f");
                } else if (v instanceof Set) {
                    item.put("t", "ss");
                    // A string set becomes a JSON array, which the importer's "ss" case turns back
                    // into a HashSet; element order is not preserved.
                    v = new JSONArray((Set<?>) v);
                } else {
                    // Strings, and any type not matched above, are tagged "s", and the importer
                    // reads those back with getString.
                    item.put("t", "s");
                }
                item.put("v", v);
                all.put(e.getKey(), item);
            }
            try (OutputStream out = this.activity.getContentResolver().openOutputStream(this.uri)) {
                // toString(1) indents each nesting level by one space.
                out.write(all.toString(1).getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (Exception e) {
            // Any failure ends here, whether it comes from building the JSON or from opening or
            // writing the document, and the toast then reports failure.
            Log.e("3c.ui", "Failed to export settings to " + this.uri, e);
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean ok) {
        ToastUtils.show(this.activity, ok ? R.string.text_op_success : R.string.text_op_failed);
    }
}
