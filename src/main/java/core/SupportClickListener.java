package core;

import android.content.Intent;

import androidx.preference.Preference;

import app.core.ToastUtils;
import app.tuner.prefs.SupportReport;

import lib3c.ui.settings.fragments.lib3c_help_fragment;

/**
 * The support entries of the help screen: 0 picks a settings file to import (request 1354),
 * 1 shows the app's version, 2 writes a support request mail with the app's support files,
 * 3 creates a file to export the settings to (request 1355).
 */
public class SupportClickListener implements Preference.OnPreferenceClickListener {
    public final lib3c_help_fragment fragment;
    public final int mode;

    public SupportClickListener(lib3c_help_fragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (this.mode) {
            case 0:
                this.fragment.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT)
                        .addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), 1354);
                break;
            case 1:
                ToastUtils.showToast(this.fragment.requireContext(), this.fragment.requireContext().getPackageName() + " " + SupportReport.getVersion(this.fragment.requireContext()));
                break;
            case 2:
                SupportReport.launch(this.fragment.requireActivity());
                break;
            default:
                this.fragment.startActivityForResult(new Intent(Intent.ACTION_CREATE_DOCUMENT)
                        .addCategory(Intent.CATEGORY_OPENABLE).setType("application/json")
                        .putExtra(Intent.EXTRA_TITLE, "settings.json"), 1355);
                break;
        }
        return true;
    }
}
