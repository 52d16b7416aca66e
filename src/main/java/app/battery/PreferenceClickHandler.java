package app.battery;

import androidx.preference.Preference;

import ccc71.bmw.R;

import lib3c.ui.settings.fragments.lib3c_general_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class PreferenceClickHandler implements Preference.OnPreferenceClickListener, BooleanCallback {
    public final int kind;
    public final lib3c_general_fragment fragment;
    public final lib3c_ui_settings settings;

    public PreferenceClickHandler(lib3c_general_fragment lib3c_general_fragmentVar, lib3c_ui_settings lib3c_ui_settingsVar, int i) {
        this.kind = i;
        this.fragment = lib3c_general_fragmentVar;
        this.settings = lib3c_ui_settingsVar;
    }

    @Override
    public final void onEnabledChanged(boolean z) {
        int i = lib3c_general_fragment.ID;
        lib3c_general_fragment lib3c_general_fragmentVar = this.fragment;
        lib3c_general_fragmentVar.getClass();
        // Only a positive answer clears the cache; a negative one does nothing.
        if (z) {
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
                int i2 = lib3c_general_fragment.ID;
                lib3c_general_fragmentVar.getClass();
                // The answer arrives in onEnabledChanged of the kind 2 handler created here.
                new InstallPromptDialog(lib3c_ui_settingsVar, 24, R.string.text_reset_yes_no_confirmation, new PreferenceClickHandler(lib3c_general_fragmentVar, lib3c_ui_settingsVar, 2));
                // Consumes the click.
                return true;
            default:
                int i3 = lib3c_general_fragment.ID;
                lib3c_general_fragmentVar.getClass();
                new ClearCacheTask(lib3c_general_fragmentVar, lib3c_ui_settingsVar, 1).execute(new Void[0]);
                // Returns false, so the click is not reported as handled.
                return false;
        }
    }
}
