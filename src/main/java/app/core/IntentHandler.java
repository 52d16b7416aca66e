package app.core;

import android.content.Intent;

/**
 * Handles an intent a service received; startId is the service's start id.
 */
public interface IntentHandler {
    void handleIntent(Intent intent, int startId);
}
