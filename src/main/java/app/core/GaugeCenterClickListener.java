package app.core;

import androidx.preference.Preference;

import ccc71.bmw.R;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;

/**
 * Picks the second center text of the single widget. With a second center the first one is shown
 * at the top, without it in the middle, and the first center's title says so.
 */
public final class GaugeCenterClickListener implements Preference.OnPreferenceClickListener, ValueChangedListener {
    public final lib3c_widget_content_prefs prefs;
    public final lib3c_ui_settings settings;
    public final Preference pref;
    public final Preference centerPref;

    public GaugeCenterClickListener(lib3c_widget_content_prefs prefs, lib3c_ui_settings settings, Preference pref, Preference centerPref) {
        this.prefs = prefs;
        this.settings = settings;
        this.pref = pref;
        this.centerPref = centerPref;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        GaugeClickListener.pickData(settings, pref.getTitle(), this);
        return true;
    }

    @Override
    public void onValueChanged(int id) {
        WidgetHelper.setWidgetGaugeCenter2(lib3c_widget_base_prefs.widgetId, settings, String.valueOf(id));
        pref.setSummary(WidgetHelper.getWidgetName(settings, id));
        if (centerPref != null) {
            centerPref.setTitle(id == -1 ? R.string.prefs_title_widget_2x1_center : R.string.prefs_title_widget_top);
        }
        prefs.refreshLastPreview();
    }
}
