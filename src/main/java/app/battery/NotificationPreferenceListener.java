/*
 * Routes changes of a platform preference to the notification fragment's onRefreshRateChanged,
 * together with the captured settings object.
 */
package app.battery;

import android.preference.Preference;

import lib3c.notifications.fragments.lib3c_notification_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class NotificationPreferenceListener implements Preference.OnPreferenceChangeListener {
    public final lib3c_notification_fragment fragment;
    public final lib3c_ui_settings settings;

    public NotificationPreferenceListener(lib3c_notification_fragment fragment, lib3c_ui_settings settings) {
        this.fragment = fragment;
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        // The preference framework uses the returned boolean to decide whether to store the new
        // value.
        return fragment.onRefreshRateChanged(settings, preference, obj);
    }
}
