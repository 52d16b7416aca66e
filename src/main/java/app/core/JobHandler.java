package app.core;

import android.content.Context;
import android.content.Intent;

// SKELETON
public class JobHandler {
    public static void startService(Context p0, Intent p1, boolean p2) {
    }
    public static boolean isSdkAtLeast(int p0) {
        return false;
    }
}
