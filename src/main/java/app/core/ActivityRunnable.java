package app.core;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Runs a step of a screen once it is laid out. Mode 19: the settings shown side by side with their
 * headers open the first header.
 */
public class ActivityRunnable implements Runnable {
    public final int mode;
    public final Object activity;
    public final Object target;

    public ActivityRunnable(int mode, Object activity, Object target) {
        this.mode = mode;
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 19: {
                lib3c_ui_settings settings = (lib3c_ui_settings) this.activity;
                SettingsFragment headers = (SettingsFragment) this.target;
                Preference first = findFirstHeader(headers.getPreferenceScreen());
                if (!settings.isFinishing() && first != null) {
                    settings.openFragment(headers, first);
                }
                break;
            }
        }
    }

    /** The first entry that opens a screen of settings. */
    static Preference findFirstHeader(PreferenceGroup group) {
        if (group == null) {
            return null;
        }
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            if (p.getFragment() != null) {
                return p;
            }
            if (p instanceof PreferenceGroup) {
                Preference found = findFirstHeader((PreferenceGroup) p);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
