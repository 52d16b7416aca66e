/*
 * A click opens the data picker, titled after this preference, with this object as its callback.
 * The chosen id comes back through onValueChanged, which stores it as the widget's bottom value,
 * shows its name, ticks the optional switch and refreshes the preview.
 */
package app.core;

import androidx.preference.Preference;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_switch_preference;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;

/**
 * Picks the data of the second graph of a graph widget, which switches the second graph on.
 */
public final class SwitchClickListener implements Preference.OnPreferenceClickListener, ValueChangedListener {
    public final lib3c_widget_content_prefs prefs;
    public final lib3c_ui_settings settings;
    public final Preference pref;
    public final lib3c_switch_preference switchPref;

    public SwitchClickListener(lib3c_widget_content_prefs prefs, lib3c_ui_settings settings, Preference pref, lib3c_switch_preference switchPref) {
        this.prefs = prefs;
        this.settings = settings;
        this.pref = pref;
        this.switchPref = switchPref;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        GaugeClickListener.pickData(settings, pref.getTitle(), this);
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public void onValueChanged(int id) {
        // The id is stored as decimal text (5 becomes "5") under the widget id held in the shared
        // static field.
        WidgetHelper.setWidgetBottom(lib3c_widget_base_prefs.widgetId, settings, String.valueOf(id));
        pref.setSummary(WidgetHelper.getWidgetName(settings, id));
        // The switch is optional; without it only the setting and the summary change.
        if (switchPref != null) {
            // Any stored bottom of -1 or more shows the second graph
            switchPref.setChecked(true);
        }
        // The preview is refreshed last, after the new value is stored.
        prefs.refreshLastPreview();
    }
}
