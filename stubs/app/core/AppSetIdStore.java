package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Play services' app set id store, kept in the app's own preferences file
 * app_set_id_storage.
 */
public final class AppSetIdStore {
    public final Context context;

    public AppSetIdStore(Context context) {
        this.context = context;
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("app_set_id_storage", Context.MODE_PRIVATE);
    }

    /** Records that the id was used now, which keeps it from expiring. */
    public static void ensureId(Context context) throws AppSetIdException {
        if (!getPrefs(context).edit().putLong("app_set_id_last_used_time", System.currentTimeMillis()).commit()) {
            throw new AppSetIdException("Failed to store the app set ID last used time.");
        }
    }
}
