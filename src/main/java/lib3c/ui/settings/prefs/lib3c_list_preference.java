/*
 * Saves list choices that parse as numbers as ints and returns them as strings, so other code can
 * read the key with getInt.
 */
package lib3c.ui.settings.prefs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

/**
 * List preference of the settings screens whose numeric values are stored as ints (the theme
 * setting is read with getInt).
 */
public class lib3c_list_preference extends ListPreference {

    public lib3c_list_preference(Context context) {
        super(context);
    }

    public lib3c_list_preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean persistString(String value) {
        try {
            // A choice of "2" is saved as the int 2; a choice that is not a number is saved as a
            // string.
            return persistInt(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return super.persistString(value);
        }
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        // With nothing saved, the default comes back unchanged rather than getPersistedInt's 0 as
        // "0".
        if (!shouldPersist() || !getSharedPreferences().contains(getKey())) {
            return defaultReturnValue;
        }
        try {
            // A value saved earlier as a string makes this throw ClassCastException, caught below.
            return String.valueOf(getPersistedInt(0));
        } catch (ClassCastException e) {
            return super.getPersistedString(defaultReturnValue);
        }
    }
}
