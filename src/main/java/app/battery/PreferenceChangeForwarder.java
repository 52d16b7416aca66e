/*
 * Forwards a preference change to the notification fragment, together with the preference and
 * settings captured at construction. The fragment's boolean is returned as is, and Android stores
 * the new value only when it is true.
 */
package app.battery;

import android.preference.Preference;

import lib3c.notifications.fragments.lib3c_notification_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class PreferenceChangeForwarder implements Preference.OnPreferenceChangeListener {
    public final lib3c_notification_fragment fragment;
    public final Preference preference;
    public final lib3c_ui_settings settings;

    public PreferenceChangeForwarder(lib3c_notification_fragment fragment2, Preference preference2, lib3c_ui_settings settings2) {
        this.fragment = fragment2;
        this.preference = preference2;
        this.settings = settings2;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference2, Object obj) {
        return this.fragment.handlePreferenceChange(this.preference, this.settings, preference2, obj);
    }
}
