/*
 * Listens for changes to one percent slider of the gauge color preferences and applies the new
 * value at once to the widget being edited.
 */
package app.core;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import lib3c.ui.settings.prefs.lib3c_seek_bar_preference;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_gauge_colors_prefs;

/**
 * Stores the percent of a gauge color slot, then shows the slots that now apply and refreshes
 * the preview.
 */
public final class PercentChangeListener implements Preference.OnPreferenceChangeListener {
    public final lib3c_widget_gauge_colors_prefs prefs;
    public final int index;
    public final lib3c_seek_bar_preference pref;
    public final PreferenceScreen root;

    public PercentChangeListener(lib3c_widget_gauge_colors_prefs prefs, int index, lib3c_seek_bar_preference pref, PreferenceScreen root) {
        this.prefs = prefs;
        this.index = index;
        this.pref = pref;
        this.root = root;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The new value usually arrives as an Integer; any other type is parsed from its string
        // form.
        int percent = newValue instanceof Integer ? (Integer) newValue : Integer.parseInt(String.valueOf(newValue));
        // The percent is saved before the screen is rebuilt, so updateColorPreferences and the
        // preview read the new value.
        WidgetHelper.setSinglePercentColor(prefs.activity, lib3c_widget_base_prefs.widgetId, index, percent);
        prefs.updateColorPreferences(root);
        prefs.refreshLastPreview();
        // Returning true lets the preference keep the value as well.
        return true;
    }
}
