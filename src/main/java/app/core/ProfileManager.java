package app.core;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Switches device profiles for watches: applyProfile has the profile service apply one, and
 * restoreProfile applies again the profile saved when a watch first switched, then forgets it.
 */
public final class ProfileManager {
    public static void applyProfile(Context context, long profileId) {
        if (profileId == -1) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "lib3c.profiles.lib3c_profile_service");
        intent.putExtra("ccc71.at.profile.id", profileId);
        intent.putExtra("profile.boot", false);
        intent.putExtra("profile.reset", false);
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            Log.e("3c.profiles", "Failed to apply profile " + profileId, e);
        }
    }

    public static void restoreProfile(Context context) {
        long saved = CommonUtils.getPrefs().getLong("prefskey.watch.profile.id", -1);
        PrefsEditor prefs = CommonUtils.editPrefs();
        prefs.remove("prefskey.watch.profile.id");
        CommonUtils.savePrefs(prefs);
        applyProfile(context, saved);
    }
}
