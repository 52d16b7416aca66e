package app.core;

import android.content.Context;

/**
 * Stand-in for the telemetry transport runtime the billing library logs through. No transport
 * backend is part of the app: initialize sets nothing up and getInstance fails as for an
 * uninitialized runtime, so the billing logger marks itself failed and logs nothing.
 */
public interface EventTransport {
    static void initialize(Context context) {
        // no transport backend to set up
    }

    static Factories getInstance() {
        throw new IllegalStateException("Not initialized!");
    }

    /** Makes transport factories for a destination. */
    interface Factories {
        WatchAlarmManager newFactory(LogDestination destination);
    }
}
