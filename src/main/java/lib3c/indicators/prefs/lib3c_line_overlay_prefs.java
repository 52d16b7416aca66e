/*
 * Preference fragment for the line-overlay options, built from the at_hcs_line_overlay XML.
 * onCreatePreferences wires change handlers onto the enable and widget-notification entries,
 * raises the permission dialog if drawing over other apps is not allowed, and binds the
 * refresh-rate entry to the rate's in-app id. It also makes the configure entry open through
 * PrefClickHandler. Every pause calls refreshOverlay so changed options reach the service and its
 * receiver.
 */
package lib3c.indicators.prefs;

import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import app.core.PermissionDialog;
import app.core.PrefChangeHandler;
import app.core.PrefClickHandler;
import app.core.PrefsHolder;

import ccc71.bmw.R;

import lib3c.indicators.lib3c_indicators_service;
import lib3c.ui.settings.fragments.lib3c_preference_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public class lib3c_line_overlay_prefs extends lib3c_preference_fragment {
    @Override
    public final String getHelpUrl() {
        return "https://help.example/wp/?page_id=315";
    }

    @Override
    public final void onPause() {
        super.onPause();

        FragmentActivity activity = getActivity();
        // getActivity is null once the fragment is detached; in that case the refresh is skipped.
        if (activity != null)
            lib3c_indicators_service.refreshOverlay(activity);
    }

    @Override
    public final void onCreatePreferences(String rootKey, Bundle savedInstanceState) {
        setPreferencesFromResource(R.xml.at_hcs_line_overlay, rootKey);
        // The cast assumes the host is lib3c_ui_settings; any other host throws ClassCastException
        // here.
        lib3c_ui_settings activity = (lib3c_ui_settings) getActivity();
        if (activity == null) return;

        PreferenceScreen screen = holder.group;

        Preference enablePreference = screen.findPreference(getResources().getText(R.string.PREFSKEY_ENABLE_LINE_OVERLAY));
        // Each lookup is null-checked, so an XML without one of these keys simply leaves that
        // entry unwired.
        if (enablePreference != null) {
            // The two PrefChangeHandler instances differ only in the code passed with the
            // activity.
            enablePreference.setOnPreferenceChangeListener(new PrefChangeHandler(activity, 11));
        }

        Preference widgetNotification = screen.findPreference(getResources().getText(R.string.PREFSKEY_OVERLAY_WIDGET_NOTIF));
        if (widgetNotification != null) {
            widgetNotification.setOnPreferenceChangeListener(new PrefChangeHandler(activity, 12));
        }

        if (!Settings.canDrawOverlays(activity)) {
            // The same PrefClickHandler type handles the dialog's result as handles the configure
            // entry below.
            new PermissionDialog(activity, R.string.permission_alert, new PrefClickHandler(this, activity));
        }

        // The rate's in-app id locks the refresh-rate preference unless it is owned; a new rate
        // restarts the overlay.
        String value = PrefsHolder.getInstance().getRateID();
        activity.bindPreferenceChangeById(screen, R.string.PREFSKEY_LINE_OVERLAY_REFRESH_RATE, value,
                (preference, newValue) -> { lib3c_indicators_service.refreshOverlay(activity); return true; });

        Preference configure = screen.findPreference(getString(R.string.PREFSKEY_LINE_OVERLAY));
        if (configure != null) {
            configure.setOnPreferenceClickListener(new PrefClickHandler(this, activity));
        }
    }
}
