package app.core;

import android.net.http.NetworkException;

/**
 * A platform network failure seen as a Cronet exception: its error code and whether a retry may
 * work.
 */
public class NetworkExceptionWrapper extends HttpExceptionWrapper {
    public final NetworkException exception;
    public final boolean quic;

    public NetworkExceptionWrapper(NetworkException exception, boolean quic) {
        super(exception.getMessage(), exception);
        this.exception = exception;
        this.quic = quic;
    }

    public int getErrorCode() {
        return exception.getErrorCode();
    }

    public boolean immediatelyRetryable() {
        return exception.isImmediatelyRetryable();
    }
}
