package com.google.android.gms.common.api.internal;

// SKELETON
public class ConnectionCallbacks {
    public static Object onConnected(Object p0) {
        return null;
    }
    public static Object onConnectionSuspended(int p0) {
        return null;
    }
}
