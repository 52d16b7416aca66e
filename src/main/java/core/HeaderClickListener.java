/*
 * Starts one of two screens by class name when a settings header entry is clicked, choosing the
 * screen by the mode fixed at construction; a start that fails is logged rather than thrown.
 */
package core;

import android.content.Intent;
import android.util.Log;

import androidx.preference.Preference;

import lib3c.ui.settings.fragments.lib3c_header_fragment;

/**
 * The extra entries of the settings headers: mode 0 opens the translation screen, mode 1 the
 * in-app items.
 */
public class HeaderClickListener implements Preference.OnPreferenceClickListener {
    public final lib3c_header_fragment fragment;
    public final int mode;

    public HeaderClickListener(lib3c_header_fragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Any mode other than 0 opens the in-app items screen, not only mode 1.
        String screen = this.mode == 0 ? "lib3c.ui.settings.activities.lib3c_translate" : "lib3c.ui.activities.lib3c_activity_inapps";
        try {
            // The screen is named by a string, so if no such activity exists, startActivity
            // throws; the catch keeps the click from crashing the settings.
            this.fragment.startActivity(new Intent().setClassName(this.fragment.requireContext(), screen));
        } catch (Exception e) {
            Log.e("3c.ui", "Cannot open " + screen, e);
        }
        // The click counts as handled even when the start failed.
        return true;
    }
}
