package app.core;

import android.util.Log;

/**
 * The in-app review could not be requested; handle() logs the error code.
 */
public final class ReviewException extends Exception {
    public final int errorCode;

    public ReviewException(int errorCode) {
        super("Review request failed with error code " + errorCode);
        this.errorCode = errorCode;
    }

    public void handle() {
        Log.w("3c.ui", getMessage());
    }
}
