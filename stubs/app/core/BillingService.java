package app.core;

import android.util.Log;

/**
 * Stand-in for the billing library's event logger: events are written to the log.
 */
public final class BillingService {
    public void logEvent(int event, int operation, BillingResponse response) {
        Log.d("3c.billing", "event " + event + " op " + operation + ": " + response.responseCode + " " + response.debugMessage);
    }
}
