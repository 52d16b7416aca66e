package lib3c.ui.settings.prefs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SwitchPreferenceCompat;

/**
 * On/off preference of the settings screens, shown with a switch.
 */
public class lib3c_switch_preference extends SwitchPreferenceCompat {

    public lib3c_switch_preference(Context context) {
        super(context);
    }

    public lib3c_switch_preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
