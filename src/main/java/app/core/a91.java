package app.core;

import androidx.preference.Preference;

/**
 * A preference click listener whose handler is named d(preference).
 */
public interface a91 extends Preference.OnPreferenceClickListener {
    boolean d(Preference preference);

    @Override
    default boolean onPreferenceClick(Preference preference) {
        return d(preference);
    }
}
