package app.core;

import android.content.Intent;

// SKELETON
public class BillingUtils {
    public static int parseResponseCode(Intent p0, Object p1) {
        return 0;
    }
    public static void logWarning(Object p0, Object p1) {
    }
}
