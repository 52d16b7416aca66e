package app.core;

import androidx.preference.Preference;

/**
 * A preference change listener whose handler is named a(preference, newValue).
 */
public interface z81 extends Preference.OnPreferenceChangeListener {
    boolean a(Preference preference, Object newValue);

    @Override
    default boolean onPreferenceChange(Preference preference, Object newValue) {
        return a(preference, newValue);
    }
}
