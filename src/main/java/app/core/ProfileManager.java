package app.core;

import android.content.Context;

import app.battery.ProfileLauncher;

/**
 * Switches device profiles for watches: applyProfile has the profile service apply one, and
 * restoreProfile applies again the profile saved when a watch first switched, then forgets it.
 */
public final class ProfileManager {
    public static void applyProfile(Context context, long profileId) {
        ProfileLauncher.startProfile(context, profileId);
    }

    public static void restoreProfile(Context context) {
        long saved = CommonUtils.getPrefs().getLong("prefskey.watch.profile.id", -1);
        PrefsEditor prefs = CommonUtils.editPrefs();
        prefs.remove("prefskey.watch.profile.id");
        CommonUtils.savePrefs(prefs);
        applyProfile(context, saved);
    }
}
