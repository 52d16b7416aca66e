/*
 * Fills a list preference with charge limiters that are loaded off the UI thread. doInBackground
 * stores the array in results, and onPostExecute reads that field, so it must run afterwards. It
 * builds the paired label and value arrays, installs a LimiterPreferenceListener, and disables the
 * edit preference when no limiters exist.
 */
package app.battery;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_edit_preference;

public final class CapacityLoadTask extends AsyncLoadTask {
    final public lib3c_edit_preference editPreference;
    final public ListPreference entryPreference;
    public ChargeLimiter[] results;
    final public lib3c_ui_settings settings;

    public CapacityLoadTask(lib3c_ui_settings context, ListPreference listPreference, lib3c_edit_preference edPref) {
        this.settings = context;
        this.entryPreference = listPreference;
        this.editPreference = edPref;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        this.results = UiUtils.getChargeLimiters(this.settings);
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        // results is set only in doInBackground. An empty array gives empty entry lists.
        int length = this.results.length;
        String[] entries = new String[length];
        String[] values = new String[length];
        // entries[i] and values[i] stay paired by index, as ListPreference requires of entries and
        // entry values.
        for (int i = 0; i < length; i++) {
            entries[i] = this.results[i].label;
            values[i] = this.results[i].value;
        }
        this.entryPreference.setEntries(entries);
        this.entryPreference.setEntryValues(values);
        this.entryPreference.setOnPreferenceChangeListener(new LimiterPreferenceListener());
        // With no limiters there is nothing to edit. The edit preference is optional and may be
        // null, so it is disabled only if one was given.
        if (length == 0) {
            Preference editPreference = this.editPreference;
            if (editPreference != null) {
                editPreference.setEnabled(false);
            }
        }
    }
}
