/*
 * Handles the reset entries of the general settings screen, both as a click handler and as the
 * handler of a dialog's answer. For kind 0, a click opens a yes/no confirmation and hands a new
 * kind-2 instance to it. If the user confirms, that instance starts ClearCacheTask in mode 0. Any
 * other kind starts ClearCacheTask in mode 1 at once, with no question.
 */
package core;

import androidx.preference.Preference;

import app.core.ConfirmListener;
import app.core.PermissionDialog;

import ccc71.bmw.R;

import lib3c.ui.settings.fragments.lib3c_general_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class ResetClickListener implements Preference.OnPreferenceClickListener, ConfirmListener {
    /**
     * Only 0 takes the confirming path on click. Every other value, 2 included, clears right away.
     */
    public final int kind;
    public final lib3c_general_fragment fragment;
    public final lib3c_ui_settings settings;

    public ResetClickListener(lib3c_general_fragment fragment, lib3c_ui_settings settings, int i) {
        this.kind = i;
        this.fragment = fragment;
        this.settings = settings;
    }

    @Override
    public final void onDialogResult(boolean confirmed) {
        lib3c_general_fragment fragment = this.fragment;
        fragment.getClass();
        // Only a positive answer forgets the stored answers; a negative one does nothing.
        if (confirmed) {
            new ClearCacheTask(fragment, this.settings, 0).execute(new Void[0]);
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        int i = this.kind;
        lib3c_ui_settings settings = this.settings;
        lib3c_general_fragment fragment = this.fragment;
        switch (i) {
            case 0:
                fragment.getClass();
                // The answer arrives in onDialogResult of the kind 2 handler created here.
                new PermissionDialog(settings, 24, R.string.text_reset_yes_no_confirmation, new ResetClickListener(fragment, settings, 2));
                return true;
            default:
                fragment.getClass();
                // Returns false, so the click is reported as not consumed, unlike the true
                // returned in case 0.
                new ClearCacheTask(fragment, settings, 1).execute(new Void[0]);
                return false;
        }
    }
}
