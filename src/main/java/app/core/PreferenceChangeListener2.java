package app.core;

import androidx.preference.Preference;

/**
 * Handles the change of a settings entry's value; bound through lib3c_ui_settings, which checks
 * the in-app item first.
 */
public interface PreferenceChangeListener2 extends Preference.OnPreferenceChangeListener {
}
