package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import ccc71.bmw.R;

import lib3c.ui.settings.fragments.lib3c_base_notification_fragment;
import lib3c.ui.settings.lib3c_shortcut_service;

/**
 * Settings steps run in the background, then shown:
 * mode 0, from the battery tabs: the first-launch question whether to share anonymous battery data
 * with the community; the answer is the "communityShare" setting and it is asked once
 * ("communitySharePrompted");
 * mode 1, from the notification settings: the shortcut picked (-1 for none) becomes the
 * notification shortcut, its service is started again and the settings entry shows the change.
 */
public class CommunityShareTask extends AsyncTaskBase<Void, Void, Void> implements ConfirmListener {
    public final int mode;
    public final Object owner;
    public final Context context;
    public final int shortcutId;

    public CommunityShareTask(int mode, Activity activity, Context appContext) {
        this.mode = mode;
        this.owner = activity;
        this.context = appContext;
        this.shortcutId = -1;
    }

    public CommunityShareTask(lib3c_base_notification_fragment fragment, Activity settings, int shortcutId) {
        this.mode = 1;
        this.owner = fragment;
        this.context = settings;
        this.shortcutId = shortcutId;
    }

    @Override
    public Void doInBackground(Void[] params) {
        if (this.mode == 1) {
            AppPaths.setShortcut(this.context, this.shortcutId);
            StringUtils3.startServiceSafe(this.context, new Intent(this.context, lib3c_shortcut_service.class), false);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        if (this.mode == 0) {
            Activity activity = (Activity) this.owner;
            if (!activity.isFinishing() && !DisplayUtil.getPrefs().getBoolean("communitySharePrompted", false)) {
                DisplayUtil.putBooleanPref("communitySharePrompted", true);
                new PermissionDialog(activity, 0, activity.getString(R.string.text_community_consent_message), this, true, false)
                        .alertDialog.setTitle(R.string.text_community_consent_title);
            }
        } else {
            Preference pref = ((lib3c_base_notification_fragment) this.owner).notificationShortcutPreference;
            if (pref != null) {
                boolean none = this.shortcutId == -1;
                pref.setTitle(none ? R.string.prefs_shortcut_notif : R.string.prefs_shortcut_notif_remove);
                pref.setSummary(none ? R.string.prefs_notifs_summary : R.string.prefs_shortcut_notif_remove_summary);
            }
        }
    }

    /** The answer to the sharing question. */
    @Override
    public void onDialogResult(boolean confirmed) {
        DisplayUtil.putBooleanPref("communityShare", confirmed);
        if (confirmed) {
            NetUtils.runEnrollmentTask(this.context);
        }
    }
}
