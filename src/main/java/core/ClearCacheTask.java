/*
 * Runs one of two settings-maintenance jobs in the background, chosen by mode, then shows a
 * success toast on the settings screen. Mode 0 deletes every stored preference whose key starts
 * with "YesNo_Ask_". Any other mode clears the theme helper's cache for the fragment's activity.
 */
package core;

import app.core.AsyncTaskBase;
import app.core.DisplayUtil;
import app.core.PrefsEditor;
import app.core.ThemeHelper;
import app.core.ToastUtils;

import ccc71.bmw.R;

import lib3c.ui.settings.fragments.lib3c_general_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class ClearCacheTask extends AsyncTaskBase {
    public final int mode;
    public final lib3c_general_fragment fragment;
    public final lib3c_ui_settings settings;

    public ClearCacheTask(lib3c_general_fragment fragment, lib3c_ui_settings settings, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.settings = settings;
    }

    /**
     * Untyped bridge called by the task base. It casts params to Void[], so callers must pass a
     * Void array or get a ClassCastException.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        doInBackground((Void[]) params);
        return null;
    }

    public final Void doInBackground(Void... params) {
        switch (mode) {
            // Example: with keys "YesNo_Ask_x" and "theme", only "YesNo_Ask_x" is removed and
            // committed, and "theme" stays.
            case 0:
                // Reset every "don't ask again" answer
                for (String key : DisplayUtil.getPrefs().getAll().keySet()) {
                    if (!key.startsWith("YesNo_Ask_")) continue;
                    PrefsEditor editor = DisplayUtil.getEditor();
                    // Each removal is committed separately.
                    editor.remove(key);
                    DisplayUtil.commit(editor);
                }
                return null;
            default:
                ThemeHelper.getInstance().clearCache(fragment.getActivity());
                return null;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        // Both branches show the same message, so the toast does not depend on which job ran.
        switch (mode) {
            case 0:
                ToastUtils.show(settings, R.string.text_op_success);
                break;
            default:
                ToastUtils.show(settings, R.string.text_op_success);
                break;
        }
    }
}
