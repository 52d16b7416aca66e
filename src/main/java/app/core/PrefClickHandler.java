package app.core;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.preference.Preference;

import lib3c.indicators.prefs.lib3c_line_overlay;
import lib3c.indicators.prefs.lib3c_line_overlay_prefs;
import lib3c.ui.settings.lib3c_ui_settings;

/**
 * The line overlay settings' handler: the answer to the overlay permission dialog (yes opens the
 * system page that grants it) and the click on "configure lines", which opens the line editor.
 */
public final class PrefClickHandler implements ResultCallback, Preference.OnPreferenceClickListener {
    public final lib3c_line_overlay_prefs fragment;
    public final lib3c_ui_settings activity;

    public PrefClickHandler(lib3c_line_overlay_prefs fragment, lib3c_ui_settings activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onResult(boolean yes) {
        // No keeps the settings open: only the overlay stays hidden until permission is given.
        if (yes) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())));
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        fragment.startActivity(new Intent(activity, lib3c_line_overlay.class));
        return true;
    }
}
