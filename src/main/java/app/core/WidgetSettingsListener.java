package app.core;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.preference.Preference;

import lib3c.overlay.widget.prefs.overlay_widget_prefs;
import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Overlay widget settings: opens the system screen that allows drawing over other apps when the
 * user agrees, and applies a new font size.
 */
public final class WidgetSettingsListener implements Preference.OnPreferenceChangeListener, DialogResultListener {
    public final overlay_widget_prefs fragment;
    public final lib3c_ui_settings activity;

    public WidgetSettingsListener(overlay_widget_prefs fragment, lib3c_ui_settings activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onDialogResult(boolean confirmed) {
        if (!confirmed) return;
        try {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())));
        } catch (Exception e) {
            Log.e("3c.overlay", "Failed to open overlay permission settings", e);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The list stores the new size itself once this returns true
        overlay_widget_prefs.scheduleRefresh(activity);
        return true;
    }
}
