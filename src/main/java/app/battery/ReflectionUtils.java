package app.battery;

import android.content.SearchRecentSuggestionsProvider.DatabaseHelper;

// SKELETON
public class ReflectionUtils {
    public static Object getPathList(Object p0) {
        return null;
    }
    public static Object replaceIn(Object p0, Object p1, Object p2, boolean p3, DatabaseHelper p4, Object p5, DatabaseHelper p6) {
        return null;
    }
}
