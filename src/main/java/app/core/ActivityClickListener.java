package app.core;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.preference.Preference;

import lib3c.notifications.activities.lib3c_notification_packs;
import lib3c.notifications.fragments.lib3c_notification_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Notification settings: a click opens the icon packs screen; a new refresh rate updates the
 * rate's summary and is applied to the notifications.
 */
public final class ActivityClickListener implements Preference.OnPreferenceClickListener, PreferenceChangeListener2 {
    public final lib3c_notification_fragment fragment;
    public final lib3c_ui_settings activity;

    public ActivityClickListener(lib3c_notification_fragment fragment, lib3c_ui_settings activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            activity.startActivity(new Intent(activity, lib3c_notification_packs.class));
        } catch (Exception e) {
            Log.e("3c.notifs", "Failed to open icon packs", e);
        }
        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        int rate;
        try {
            rate = Integer.parseInt(String.valueOf(newValue));
        } catch (NumberFormatException e) {
            return false;
        }
        fragment.updateRefreshRateSummary(preference, rate);
        // The new value is stored once this returns, then the notification targets are reloaded
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BatteryMonitor.update(activity);
            }
        });
        return true;
    }
}
