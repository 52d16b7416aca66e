/*
 * Acts on the answer of a confirm dialog. On yes, it reads the picked document on a new thread and
 * parses it as one JSON object. Each key is a preference key, and its value is an object holding a
 * type tag "t" and a value "v". Every entry goes into the shared preferences editor, and the
 * editor commits once. The result comes back on the UI thread as a toast, unless silent is set,
 * and a success recreates the activities so they pick up the imported values.
 */
package core;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Iterator;

import app.core.ConfirmListener;
import app.core.DisplayUtil;
import app.core.PrefsEditor;
import app.core.ToastUtils;

import ccc71.bmw.R;

import lib3c.ui.activities.lib3c_activity_control;
import lib3c.ui.settings.fragments.lib3c_help_fragment;

/**
 * Once the user confirms, reads the settings from the document picked (help screen, request
 * 1354; written by SettingsImportTask), then makes every screen again with them.
 */
public class ImportSettingsListener implements ConfirmListener {
    public final lib3c_help_fragment fragment;
    public final Activity activity;
    public final Activity settings;
    public final Uri uri;
    public final int requestCode;
    public final boolean silent;

    public ImportSettingsListener(lib3c_help_fragment fragment, Activity activity, Activity settings, Uri uri, int requestCode, boolean silent) {
        this.fragment = fragment;
        this.activity = activity;
        this.settings = settings;
        this.uri = uri;
        this.requestCode = requestCode;
        this.silent = silent;
    }

    @Override
    public void onDialogResult(boolean confirmed) {
        // A refusal does nothing; no toast is shown.
        if (!confirmed) {
            return;
        }
        // Reading through the content resolver is I/O, so it runs off the UI thread, and the toast
        // and recreation must be posted back with runOnUiThread.
        new Thread(() -> {
            boolean ok = load();
            this.activity.runOnUiThread(() -> {
                if (!this.silent) {
                    ToastUtils.show(this.activity, ok ? R.string.text_op_success : R.string.text_op_failed);
                }
                if (ok) {
                    // Only a successful import recreates the screens; a failed one leaves them as
                    // they are.
                    lib3c_activity_control.recreateActivities();
                }
            });
        }).start();
    }

    boolean load() {
        try (InputStream in = this.activity.getContentResolver().openInputStream(this.uri)) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The document is copied into memory in 8 KB chunks until read returns -1 at the end
            // of the stream.
            while ((n = in.read(buffer)) > 0) {
                data.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8, as SettingsImportTask writes them; a malformed
            // document throws before commit is reached, so nothing is stored.
            JSONObject all = new JSONObject(new String(data.toByteArray(), StandardCharsets.UTF_8));
            // Keys absent from the document keep their current values, because the import only
            // adds and overwrites and never removes.
            PrefsEditor editor = DisplayUtil.getEditor();
            for (Iterator<String> keys = all.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Each value must itself be an object with "t" and "v"; a bare value or a missing
                // field throws and aborts the whole import.
                JSONObject item = all.getJSONObject(key);
                switch (item.getString("t")) {
                    case "b":
                        editor.putBoolean(key, item.getBoolean("v"));
                        break;
                    case "i":
                        editor.putInt(key, item.getInt("v"));
                        break;
                    case "l":
                        editor.putLong(key, item.getLong("v"));
                        break;
                    case "f":
                        // JSON numbers are read as double and narrowed, so 0.5 comes back as 0.5f.
                        editor.putFloat(key, (float) item.getDouble("v"));
                        break;
                    case "ss": {
                        JSONArray values = item.getJSONArray("v");
                        HashSet<String> set = new HashSet<>();
                        for (int i = 0; i < values.length(); i++) {
                            set.add(values.getString(i));
                        }
                        editor.putStringSet(key, set);
                        break;
                    }
                    // The tag "s" and any unknown tag both land here and store "v" as a string.
                    default:
                        editor.putString(key, item.getString("v"));
                        break;
                }
            }
            // A single commit writes all keys together, and its result is the import's result, so
            // a failed write also shows the failure toast.
            return editor.commit();
        } catch (Exception e) {
            Log.e("3c.ui", "Failed to import settings from " + this.uri, e);
            return false;
        }
    }
}
