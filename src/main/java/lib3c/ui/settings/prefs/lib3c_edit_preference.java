package lib3c.ui.settings.prefs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

/**
 * Text entry preference of the settings screens (a value typed in a dialog, like the charge limit).
 */
public class lib3c_edit_preference extends EditTextPreference {

    public lib3c_edit_preference(Context context) {
        super(context);
    }

    public lib3c_edit_preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
