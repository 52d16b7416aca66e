package app.core;

import android.content.Context;

// SKELETON
public class ShareStorage {
    public static Object getStorageRoot(lib3c_ui_settings p0) {
        return null;
    }
    public static Object getDefaultDir(Context p0) {
        return null;
    }
    public static String getStorageDir(lib3c_ui_settings p0) {
        return null;
    }
}
