package app.battery;

import com.google.android.gms.common.ConnectionResult;

/**
 * A callback interface to notify of connection failures.
 */
public interface ConnectionFailedListener {
    /**
     * Called when a connection attempt has failed.
     */
    void onConnectionFailed(ConnectionResult status);
}
