package com.google.android.gms.common.api.internal;

import android.os.Bundle;

/**
 * Stand-in for Play services' connection callbacks of an API client.
 */
public interface ConnectionCallbacks {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
}
