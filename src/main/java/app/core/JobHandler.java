package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * SDK checks and service starts of the background jobs.
 */
public final class JobHandler {
    public static boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    /** Starts the service, in the foreground from API 26 when asked. */
    public static void startService(Context context, Intent intent, boolean foreground) {
        if (foreground && isSdkAtLeast(Build.VERSION_CODES.O)) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
