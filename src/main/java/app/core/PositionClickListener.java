package app.core;

import androidx.preference.Preference;

import lib3c.widgets.prefs.lib3c_widget_content_prefs;

/**
 * Picks the data of the left (mode 0) or right (mode 1) level bar of the 1x1 widget. The value
 * stored is the data id plus one, 0 for no bar.
 */
public final class PositionClickListener implements Preference.OnPreferenceClickListener, ValueChangedListener {
    public final lib3c_widget_content_prefs prefs;
    public final Preference pref;
    public final int mode;

    public PositionClickListener(lib3c_widget_content_prefs prefs, Preference pref, int mode) {
        this.prefs = prefs;
        this.pref = pref;
        this.mode = mode;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        GaugeClickListener.pickData(prefs.settings, pref.getTitle(), this);
        return true;
    }

    @Override
    public void onValueChanged(int id) {
        // The widget settings listener stores left (mode 0) or right (mode 3) and refreshes
        new WidgetPrefsListener(prefs, mode == 0 ? 0 : 3).onValueChanged(id + 1);
        pref.setSummary(WidgetHelper.getWidgetName(prefs.settings, id));
    }
}
