package app.core;

import androidx.preference.Preference;

import lib3c.overlay.widget.prefs.overlay_widget_prefs;
import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Picks the data shown in one slot of the overlay widget (the setting keyRes, default defRes),
 * then shows it in the summary and applies it.
 */
public final class BindColorListener implements Preference.OnPreferenceClickListener, ValueChangedListener {
    public final int keyRes;
    public final int defRes;
    public final Preference pref;
    public final overlay_widget_prefs fragment;
    public final lib3c_ui_settings activity;

    public BindColorListener(int keyRes, int defRes, Preference pref, overlay_widget_prefs fragment, lib3c_ui_settings activity) {
        this.keyRes = keyRes;
        this.defRes = defRes;
        this.pref = pref;
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        GaugeClickListener.pickData(activity, pref.getTitle(), this);
        return true;
    }

    @Override
    public void onValueChanged(int id) {
        OverlayPrefsHelper.setWidgetItem(activity, keyRes, id);
        pref.setSummary(WidgetHelper.getWidgetName(activity, id));
        overlay_widget_prefs.scheduleRefresh(activity);
    }
}
