package app.core;

import android.content.Context;

// SKELETON
public class AppSetIdStore {
    public Context context;
    public static String getPrefs(Context p0) {
        return null;
    }
    public static void ensureId(Context p0) {
    }
}
