/*
 * Builds the main battery settings screen and handles the results of the history import and export
 * pickers. Both history items share HistoryClickListener: index 0 is used for export and index 1
 * for import. On rooted devices a MultiTask is run over the screen; otherwise the charge-limiter
 * item is only registered. onActivityResult records the returned URI and starts the import or
 * export task that matches the request code.
 */
package lib3c.app.battery_monitor.prefs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import app.core.BatteryExportTask;
import app.core.BatteryImportTask;
import app.core.FileFactory;
import app.core.HistoryClickListener;
import app.core.MultiTask;

import ccc71.bmw.R;

import lib3c.lib3c_root;
import lib3c.ui.settings.fragments.lib3c_preference_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public class battery_prefs extends lib3c_preference_fragment {

    @Override
    public final void onCreatePreferences(final String rootKey, Bundle savedInstanceState) {
        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.at_hcs_battery, rootKey);

        final lib3c_ui_settings activity = (lib3c_ui_settings) getActivity();
        if (activity == null) return;
        final PreferenceGroup screen = holder.group;

        Preference exportBatteryHistory = screen.findPreference(getResources().getString(R.string.PREFSKEY_EXPORT_BATTERY));
        if (exportBatteryHistory != null) {
            exportBatteryHistory.setOnPreferenceClickListener(new HistoryClickListener(this, 0));
        }

        Preference importBatteryHistory = screen.findPreference(getResources().getString(R.string.PREFSKEY_IMPORT_BATTERY));
        if (importBatteryHistory != null) {
            importBatteryHistory.setOnPreferenceClickListener(new HistoryClickListener(this, 1));
        }

        // The rooted flag chooses the path: without it the charge-limiter preference is only
        // registered; with it MultiTask 9 processes the whole screen.
        if (!lib3c_root.rooted) {
            activity.registerPreference(screen, R.string.PREFSKEY_CHARGE_LIMITER, null);
        } else {
            new MultiTask(9, activity, screen).execute();
        }
    }

    @Override
    public final String getHelpUrl() {
        return "https://app-docs.example/wp/?p=339";
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // A cancelled result, or one with no data or no URI, goes straight to super, and nothing
        // is stored or started.
        if (resultCode != Activity.RESULT_OK || resultData == null || resultData.getData() == null) {
            super.onActivityResult(requestCode, resultCode, resultData);
            return;
        }

        final lib3c_ui_settings activity = (lib3c_ui_settings) getActivity();

        String path = resultData.getData().toString();
        // The URI string is stored before any request-code check, so it is recorded even for codes
        // handled by neither branch.
        FileFactory.storeUri(path);

        // Request code 1354 starts an import through start(), and 1355 runs an export through
        // execute(). Any other code, or a detached fragment, only reaches super.
        if (activity != null && requestCode == 1354) {
            new BatteryImportTask(activity, resultData, activity).start();
        } else if (activity != null && requestCode == 1355) {
            new BatteryExportTask(this, activity, activity, resultData).execute();
        }

        super.onActivityResult(requestCode, resultCode, resultData);
    }

}
