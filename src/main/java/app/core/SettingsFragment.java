package app.core;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

/**
 * Base of the settings screens: a PreferenceFragmentCompat whose screen (holder.group) the
 * screens extend with more preferences.
 */
public abstract class SettingsFragment extends PreferenceFragmentCompat {

    /** The screen of the fragment, and inflation of more preferences into it. */
    public final class Holder {
        public PreferenceScreen group;

        public PreferenceScreen inflateFromResource(Context context, int resId, PreferenceScreen root) {
            return getPreferenceManager().inflateFromResource(context, resId, root);
        }
    }

    public Holder holder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.holder = new Holder();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setPreferenceScreen(PreferenceScreen screen) {
        super.setPreferenceScreen(screen);
        if (this.holder != null) {
            this.holder.group = screen;
        }
    }

    /** Makes the preferences of the screen, from rootKey down. */
    public abstract void onCreatePreferences(String rootKey, Bundle savedInstanceState);

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        onCreatePreferences(rootKey, savedInstanceState);
    }

    /** Shows the preferences of that resource, from rootKey down. */
    public void addPreferences(int resId, String rootKey) {
        setPreferencesFromResource(resId, rootKey);
    }
}
