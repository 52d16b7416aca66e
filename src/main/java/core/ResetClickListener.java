package core;

import androidx.preference.Preference;

import app.core.ConfirmListener;
import app.core.PermissionDialog;

import ccc71.bmw.R;

import lib3c.ui.settings.fragments.lib3c_general_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class ResetClickListener implements Preference.OnPreferenceClickListener, ConfirmListener {
    public final int kind;
    public final lib3c_general_fragment fragment;
    public final lib3c_ui_settings settings;

    public ResetClickListener(lib3c_general_fragment lib3c_general_fragmentVar, lib3c_ui_settings lib3c_ui_settingsVar, int i) {
        this.kind = i;
        this.fragment = lib3c_general_fragmentVar;
        this.settings = lib3c_ui_settingsVar;
    }

    @Override
    public final void onDialogResult(boolean confirmed) {
        lib3c_general_fragment lib3c_general_fragmentVar = this.fragment;
        lib3c_general_fragmentVar.getClass();
        // Only a positive answer forgets the stored answers; a negative one does nothing.
        if (confirmed) {
            new ClearCacheTask(lib3c_general_fragmentVar, this.settings, 0).execute(new Void[0]);
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        int i = this.kind;
        lib3c_ui_settings lib3c_ui_settingsVar = this.settings;
        lib3c_general_fragment lib3c_general_fragmentVar = this.fragment;
        // Kind 0 asks for confirmation first; any other kind clears the cache immediately.
        switch (i) {
            case 0:
                lib3c_general_fragmentVar.getClass();
                // The answer arrives in onDialogResult of the kind 2 handler created here.
                new PermissionDialog(lib3c_ui_settingsVar, 24, R.string.text_reset_yes_no_confirmation, new ResetClickListener(lib3c_general_fragmentVar, lib3c_ui_settingsVar, 2));
                // Consumes the click.
                return true;
            default:
                lib3c_general_fragmentVar.getClass();
                new ClearCacheTask(lib3c_general_fragmentVar, lib3c_ui_settingsVar, 1).execute(new Void[0]);
                // Returns false, so the click is not reported as handled.
                return false;
        }
    }
}
