package app.battery;

import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import app.core.AsyncTaskBase;

import lib3c.profiles.lib3c_profile_service;

/**
 * The profile service's work for one start intent: applies profile ccc71.at.profile.id (with
 * profile.boot and profile.reset) for the current screen state, then releases the wake lock and
 * stops the service.
 */
public class ProfileTask extends AsyncTaskBase<Intent, Void, String> {
    public final lib3c_profile_service service;
    public final PowerManager.WakeLock wakeLock;

    public ProfileTask(lib3c_profile_service service, PowerManager.WakeLock wakeLock) {
        this.service = service;
        this.wakeLock = wakeLock;
    }

    @Override
    public String doInBackground(Intent[] params) {
        Intent intent = params[0];
        long id = intent.getLongExtra("ccc71.at.profile.id", -1);
        boolean boot = intent.getBooleanExtra("profile.boot", false);
        // A reset drops the saved ON configuration first, so the OFF settings are applied again.
        if (intent.getBooleanExtra("profile.reset", false)) {
            lib3c_profile_service.resetOnConfiguration(id);
        }
        // -1 is no profile: an intent without an id (the network alarm) applies nothing.
        if (id == -1) {
            return null;
        }
        return lib3c_profile_service.applyProfile(service, id, !UiUtils.isScreenActive(service), boot);
    }

    @Override
    public void onPostExecute(String profileTitle) {
        Log.d("3c.profiles", "Profile applied: " + profileTitle);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        service.stopSelf();
    }
}
