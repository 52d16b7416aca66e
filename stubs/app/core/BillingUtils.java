package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the billing library's helpers: the response code an activity result carries, and
 * warnings to the log.
 */
public final class BillingUtils {
    /** The RESPONSE_CODE extra of the result; a missing result or code counts as an error (6). */
    public static BillingResponse parseResponseCode(Intent intent, String tag) {
        if (intent == null) {
            logWarning(tag, "Got null intent!");
            return new BillingResponse(6, "An internal error occurred.");
        }
        Bundle extras = intent.getExtras();
        if (extras == null || !extras.containsKey("RESPONSE_CODE")) {
            return new BillingResponse(6, "No response code in the result.");
        }
        return new BillingResponse(extras.getInt("RESPONSE_CODE"), extras.getString("DEBUG_MESSAGE", ""));
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }
}
