package app.core;

import androidx.preference.Preference;

/**
 * Handles the click on a settings entry.
 */
public interface PreferenceClickListener extends Preference.OnPreferenceClickListener {
}
