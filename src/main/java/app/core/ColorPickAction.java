package app.core;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.preference.Preference;

import ccc71.bmw.R;

import lib3c.overlay.widget.prefs.overlay_widget_prefs;
import lib3c.ui.settings.lib3c_ui_settings;

/**
 * A color picked for the overlay widget: mode 0 the text color, mode 1 the outline color (0 for
 * none). The summary is drawn in the new color, and the overlay is refreshed.
 */
public final class ColorPickAction implements ColorListener {
    public final overlay_widget_prefs fragment;
    public final lib3c_ui_settings activity;
    public final Preference pref;
    public final int mode;

    public ColorPickAction(overlay_widget_prefs fragment, lib3c_ui_settings activity, Preference pref, int mode) {
        this.fragment = fragment;
        this.activity = activity;
        this.pref = pref;
        this.mode = mode;
    }

    @Override
    public void onColorChanged(int color) {
        if (mode == 0) {
            OverlayPrefsHelper.setTextColor(activity, color);
        } else {
            OverlayPrefsHelper.setOutlineColor(activity, color);
        }
        if (mode == 1 && color == 0) {
            pref.setSummary(activity.getString(R.string.system_default));
        } else {
            SpannableString summary = new SpannableString(activity.getString(mode == 0 ? R.string.prefs_widget_text_color_summary : R.string.prefs_widget_outline_color_summary));
            summary.setSpan(new ForegroundColorSpan(color), 0, summary.length(), 0);
            pref.setSummary(summary);
        }
        overlay_widget_prefs.scheduleRefresh(activity);
    }
}
