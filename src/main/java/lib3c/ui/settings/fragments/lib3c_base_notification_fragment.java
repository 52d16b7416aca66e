/*
 * Builds the notification settings screen and keeps its notification-shortcut entry in step with
 * the current shortcut and, on Android 13 and later, with the POST_NOTIFICATIONS permission.
 * onCreatePreferences inflates the XML, attaches click listeners that differ by API level, and
 * labels the shortcut entry as an add or a remove action. onResume repeats the permission check
 * each time the screen comes back, so a permission granted in the meantime re-enables the entry.
 * onActivityResult acts only on request code 10, the same code given to the shortcut entry's click
 * callback.
 */
package lib3c.ui.settings.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import app.core.CommunityShareTask;
import app.core.DisplayUtil;
import app.core.MultiCallback;
import app.core.PermissionHelper;
import app.core.PowerUtil;
import app.core.PrefChangeHandler;
import app.core.StringUtils3;
import app.core.ThemeHelper;

import ccc71.bmw.R;

import lib3c.ui.settings.lib3c_ui_settings;

public class lib3c_base_notification_fragment extends lib3c_preference_fragment {
    /**
     * Shortcut entry looked up by key, assigned in onCreatePreferences and again in onResume; it
     * stays null when the XML has no entry with that key.
     */
    public Preference notificationShortcutPreference;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lib3c_ui_settings la = (lib3c_ui_settings) getActivity();
        if (data != null) {
            // The shortcut id defaults to -1 when the extra is absent and is passed to
            // CommunityShareTask unchanged.
            int id = data.getIntExtra("ccc71.shortcut.ID", -1);
            if (requestCode == 10) {
                new CommunityShareTask(this, la, id).execute(new Void[0]);
                // The theme is checked only after the task has started; PowerUtil.applyChanges
                // runs only when ThemeHelper reports that the activity should be recreated.
                if (ThemeHelper.shouldRecreate(getActivity())) {
                    PowerUtil.applyChanges(getActivity());
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Before API 33 there is no runtime notification permission, so the entry keeps whatever
        // enabled state onCreatePreferences gave it.
        if (StringUtils3.isSdkAtLeast(Build.VERSION_CODES.TIRAMISU)) {
            lib3c_ui_settings la = (lib3c_ui_settings) getActivity();
            PreferenceGroup cat = this.holder.group;
            this.notificationShortcutPreference = cat.findPreference(getString(R.string.PREFSKEY_NOTIFICATION_SHORTCUT));
            if (la != null && this.notificationShortcutPreference != null) {
                // The entry is enabled exactly when the permission is granted, which also undoes
                // the disabling done in onCreatePreferences after a refused request.
                this.notificationShortcutPreference.setEnabled((la.checkCallingOrSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED));
            }
        }
    }

    @Override
    public void onCreatePreferences(String rootKey, Bundle savedInstanceState) {
        addPreferences(R.xml.at_hcs_notification, rootKey);
        lib3c_ui_settings la = (lib3c_ui_settings) getActivity();

        if (la != null) {
            PreferenceGroup cat = this.holder.group;

            // From API 26 the three settings entries get MultiCallback 11 with a tag of general,
            // installation or recording. Older releases register the settings entry instead and
            // send clicks on the hidden entry to PrefChangeHandler 4.
            if (StringUtils3.isSdkAtLeast(Build.VERSION_CODES.O)) {
                la.registerPreference(cat, R.string.PREFSKEY_NOTIF_HIDDEN, null);
                Preference prefsRoot = cat.findPreference(getString(R.string.PREFSKEY_NOTIF_SETTINGS));
                if (prefsRoot != null)
                    prefsRoot.setOnPreferenceClickListener(new MultiCallback(11, this, la, "general"));

                prefsRoot = cat.findPreference(getString(R.string.PREFSKEY_NOTIF_SETTINGS_INSTALL));
                if (prefsRoot != null)
                    prefsRoot.setOnPreferenceClickListener(new MultiCallback(11, this, la, "installation"));

                prefsRoot = cat.findPreference(getString(R.string.PREFSKEY_NOTIF_SETTINGS_RECORD));
                if (prefsRoot != null)
                    prefsRoot.setOnPreferenceClickListener(new MultiCallback(11, this, la, "recording"));
            } else {
                la.registerPreference(cat, R.string.PREFSKEY_NOTIF_SETTINGS, null);

                Preference prefsRoot = cat.findPreference(getString(R.string.PREFSKEY_NOTIF_HIDDEN));
                if (prefsRoot != null)
                    prefsRoot.setOnPreferenceClickListener(new PrefChangeHandler(la, 4));
            }

            this.notificationShortcutPreference = cat.findPreference(getString(R.string.PREFSKEY_NOTIFICATION_SHORTCUT));
            if (this.notificationShortcutPreference != null) {
                // getShortcutId returns -1 when no shortcut exists. The entry is then shown as an
                // add action with the apps icon, and the hidden entry is disabled. Any other id
                // shows the remove title and kill icon and enables the hidden entry.
                int shortcut = DisplayUtil.getShortcutId(la);
                if (shortcut == -1) {
                    this.notificationShortcutPreference.setTitle(R.string.prefs_shortcut_notif);
                    this.notificationShortcutPreference.setSummary(R.string.prefs_notifs_summary);
                    this.notificationShortcutPreference.setIcon(ThemeHelper.getThemedIcon(la, R.attr.prefs_apps));
                    Preference prefsRoot = cat.findPreference(getString(R.string.PREFSKEY_NOTIF_HIDDEN));
                    if (prefsRoot != null)
                        prefsRoot.setEnabled(false);
                } else {
                    this.notificationShortcutPreference.setTitle(R.string.prefs_shortcut_notif_remove);
                    this.notificationShortcutPreference.setSummary(R.string.prefs_shortcut_notif_remove_summary);
                    this.notificationShortcutPreference.setIcon(ThemeHelper.getThemedIcon(la, R.attr.prefs_kill));
                    Preference prefsRoot = cat.findPreference(getString(R.string.PREFSKEY_NOTIF_HIDDEN));
                    if (prefsRoot != null)
                        prefsRoot.setEnabled(true);
                }

                // The listener is set in both states; it carries code 10 and the whole category.
                this.notificationShortcutPreference.setOnPreferenceClickListener(new MultiCallback(10, this, la, cat));
            }

            if (StringUtils3.isSdkAtLeast(Build.VERSION_CODES.TIRAMISU)) {
                // When requestPermission returns false, the shortcut entry stays disabled until
                // onResume sees the permission granted.
                if (!PermissionHelper.requestPermission(la, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0, 11))
                    notificationShortcutPreference.setEnabled(false);
            }
        }
    }
}
