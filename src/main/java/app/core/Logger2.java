package app.core;

import android.util.Log;

/**
 * Error log of the codecs.
 */
public final class Logger2 {
    public static void error(String message) {
        Log.e("3c.codec", message);
    }
}
