package app.core;

import android.util.Log;

/**
 * Told how scheduling an event went. Kind 14 (events sent for the billing library) only logs a
 * failure.
 */
public final class SimpleCallback {
    public final int kind;

    public SimpleCallback(int kind) {
        this.kind = kind;
    }

    public void onSchedule(Exception error) {
        if (error != null) {
            Log.w("3c.events", "Failed to schedule event", error);
        }
    }
}
