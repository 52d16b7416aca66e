package app.core;

import android.os.Bundle;

import androidx.activity.result.ActivityResult;

/**
 * Calls of Android 14 (API 34) and up.
 */
public final class ApiHelper34 {
    // The activity result stored under key, typed by the platform
    public static Object getParcelable(String key, Bundle bundle) {
        return bundle.getParcelable(key, ActivityResult.class);
    }
}
