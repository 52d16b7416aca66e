package dramerex;

import android.util.Log;

/**
 * Logging for the ads code.
 */
public final class xv {
    public static void b(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
