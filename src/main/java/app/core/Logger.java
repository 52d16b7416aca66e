/*
 * Sends debug messages to Android's log through one shared instance returned by get.
 */
package app.core;

import android.util.Log;

/**
 * The work scheduler's logger.
 */
public class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger get() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
