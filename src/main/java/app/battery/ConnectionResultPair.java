/*
 * Immutable pairing of a Play services ConnectionResult with an int error code; the result passes
 * a not-null check before being stored.
 */
package app.battery;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionResultPair {
    public final ConnectionResult result;
    public final int errorCode;
    
    public ConnectionResultPair(final ConnectionResult result, final int errorCode) {
        HistoryConsumer.checkNotNull(result);
        this.result = result;
        this.errorCode = errorCode;
    }
}
