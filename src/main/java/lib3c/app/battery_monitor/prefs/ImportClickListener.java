/*
 * Starts a background import when a preference is tapped, passing ImportTask this listener, the
 * settings activity and a processing-text string id.
 */
package lib3c.app.battery_monitor.prefs;

import android.preference.Preference;

import app.battery.StringIds;

import lib3c.ui.settings.lib3c_ui_settings;

public class ImportClickListener implements Preference.OnPreferenceClickListener {
    public final lib3c_ui_settings activity;

    public ImportClickListener(battery_prefs parent, lib3c_ui_settings activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        new ImportTask(this, activity, StringIds.text_processing, 0, true, false).start(new Void[0]);
        // Returning true tells Android the click was handled, so no further click handling runs.
        return true;
    }
}
