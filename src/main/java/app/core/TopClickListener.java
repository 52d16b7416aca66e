/*
 * Listens for the choice of a widget's top-left item. A click opens a WidgetPickerDialog
 * preselected with the stored item and hands the dialog a new listener built from the same
 * preferences. A chosen value starts a WidgetContentTask, but only when it differs from the value
 * stored for lib3c_widget_base_prefs.widgetId.
 */
package app.core;

import androidx.preference.Preference;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_switch_preference;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;

public final class TopClickListener implements PreferenceChangeListener, PreferenceClickListener, ValueChangedListener
{
	public final lib3c_widget_content_prefs contentPrefs;
    public final lib3c_ui_settings settings;
    public final Preference sizePref;
    public final lib3c_switch_preference switchPref;
    public final Preference modePref;

	public TopClickListener(lib3c_widget_content_prefs contentPrefs, lib3c_ui_settings _settings, Preference size,
                            lib3c_switch_preference onboot, Preference mode) {
        this.contentPrefs = contentPrefs;
        this.settings = _settings;
        sizePref = size;
        switchPref = onboot;
        modePref = mode;
    }

	/**
	 * Fills the same fields as the first constructor, with onboot taken before size in the
	 * argument order.
	 */
	public TopClickListener(lib3c_widget_content_prefs contentPrefs, lib3c_ui_settings _settings, lib3c_switch_preference onboot,
                            Preference size, Preference mode) {
        this.contentPrefs = contentPrefs;
        this.settings = _settings;
        switchPref = onboot;
        sizePref = size;
        modePref = mode;
    }

	@Override
    public void onValueChanged(int top_left) {
		// The item is passed on as its decimal string, so 3 becomes "3".
		final String resource = String.valueOf(top_left);
        final int level = WidgetHelper.getWidgetTopLeft(settings, lib3c_widget_base_prefs.widgetId);
        // Choosing the value already stored starts no task, so picking the current item again does
        // nothing.
        if (level != top_left) {
            (new WidgetContentTask(contentPrefs, settings, resource, top_left, switchPref, sizePref, modePref)).execute(new Void[0]);
        }
    }

    @Override
	public boolean onPreferenceClick(Preference preference) {
        // The stored item is the picker's initial selection; the picker loads the widget items and
        // gives the one picked to onValueChanged.
		int level = WidgetHelper.getWidgetTopLeft(settings, lib3c_widget_base_prefs.widgetId);
        // The dialog gets its own listener instance, and that instance's onValueChanged receives
        // the picked item.
        new WidgetPickerDialog(settings, level, new TopClickListener(contentPrefs, settings, switchPref, modePref, sizePref));
        // Returning true marks the click as handled.
        return true;
    }

}
