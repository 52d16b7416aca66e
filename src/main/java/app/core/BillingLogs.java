package app.core;

import android.util.Log;

/**
 * Warnings of the billing logger.
 */
public final class BillingLogs {
    public static void warn(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
