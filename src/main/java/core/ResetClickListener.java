package core;

import androidx.preference.Preference;

import app.core.ConfirmListener;
import app.core.DisplayUtil;
import app.core.PermissionDialog;
import app.core.PrefsEditor;
import app.core.ThemeHelper;
import app.core.ToastUtils;

import ccc71.bmw.R;

import lib3c.ui.settings.fragments.lib3c_general_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

/**
 * The reset entries of the general settings. Mode 0 forgets every "don't ask again" answer (the
 * "YesNo_Ask_" settings) once confirmed; mode 1 clears the app's cache.
 */
public class ResetClickListener implements Preference.OnPreferenceClickListener, ConfirmListener {
    public final lib3c_general_fragment fragment;
    public final lib3c_ui_settings settings;
    public final int mode;

    public ResetClickListener(lib3c_general_fragment fragment, lib3c_ui_settings settings, int mode) {
        this.fragment = fragment;
        this.settings = settings;
        this.mode = mode;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (this.mode == 0) {
            new PermissionDialog(this.settings, R.string.text_reset_yes_no_confirmation, this);
        } else {
            ThemeHelper.getInstance().clearCache(this.settings);
            ToastUtils.show(this.settings, R.string.text_op_success);
        }
        return true;
    }

    @Override
    public void onDialogResult(boolean confirmed) {
        if (!confirmed) {
            return;
        }
        PrefsEditor editor = DisplayUtil.getEditor();
        for (String key : DisplayUtil.getPrefs().getAll().keySet()) {
            if (key.startsWith("YesNo_Ask_")) {
                editor.remove(key);
            }
        }
        DisplayUtil.commit(editor);
        ToastUtils.show(this.settings, R.string.text_op_success);
    }
}
