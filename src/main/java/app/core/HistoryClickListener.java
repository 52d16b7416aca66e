package app.core;

import android.content.Intent;

import androidx.preference.Preference;

import lib3c.app.battery_monitor.prefs.battery_prefs;

/**
 * The export (0) and import (1) entries of the battery settings: each asks the user for the
 * history file through the system's document picker; battery_prefs gets the answer (request
 * 1355 export, 1354 import).
 */
public final class HistoryClickListener implements Preference.OnPreferenceClickListener {
    private final battery_prefs prefs;
    private final int action;

    public HistoryClickListener(battery_prefs prefs, int action) {
        this.prefs = prefs;
        this.action = action;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(action == 0 ? Intent.ACTION_CREATE_DOCUMENT : Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/plain");
        if (action == 0) {
            intent.putExtra(Intent.EXTRA_TITLE, "bmw_history.txt");
        }
        prefs.startActivityForResult(intent, action == 0 ? 1355 : 1354);
        return true;
    }
}
