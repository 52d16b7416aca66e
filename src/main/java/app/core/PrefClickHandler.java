/*
 * Serves the line-overlay settings: a click on its preference opens the overlay screen, and a
 * confirmed answer from a PermissionDialog opens the system page that grants drawing over other
 * apps. Failures to start either activity are logged, and the permission page's failure also shows
 * a message.
 */
package app.core;

import android.content.Intent;
import android.util.Log;

import androidx.preference.Preference;

import ccc71.bmw.R;

import lib3c.indicators.prefs.lib3c_line_overlay;
import lib3c.indicators.prefs.lib3c_line_overlay_prefs;
import lib3c.ui.settings.lib3c_ui_settings;

public final class PrefClickHandler implements ResultCallback, Preference.OnPreferenceClickListener {
    public final lib3c_line_overlay_prefs prefs;
    public final lib3c_ui_settings settings;

    public PrefClickHandler(lib3c_line_overlay_prefs prefs, lib3c_ui_settings settings) {
        this.prefs = prefs;
        this.settings = settings;
    }

    @Override // app.core.ResultCallback
    public final void onResult(boolean confirmed) {
        lib3c_line_overlay_prefs prefs = this.prefs;
        prefs.getClass();
        if (confirmed) {
            try {
                prefs.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION"));
            } catch (Exception e) {
                Log.e("3c.indicators", "Failed to start activity to manage overlay permission", e);
                // With no callback this dialog shows only OK and reports its answer nowhere, so it
                // is purely a notice.
                new PermissionDialog(this.settings, R.string.text_not_available, (ResultCallback) null);
            }
        }
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        lib3c_ui_settings settings = this.settings;
        lib3c_line_overlay_prefs prefs = this.prefs;
        prefs.getClass();
        try {
            prefs.startActivity(new Intent(settings, lib3c_line_overlay.class));
        } catch (Exception e) {
            Log.e("3c.indicators", "Error loading shortcut creation", e);
        }
        // False leaves the click unhandled, so the preference's own click handling still runs
        // after the activity starts.
        return false;
    }
}
