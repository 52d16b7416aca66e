package app.core;

import android.net.http.QuicException;

/**
 * A platform QUIC failure seen as a Cronet exception.
 */
public final class QuicExceptionWrapper extends NetworkExceptionWrapper {
    public QuicExceptionWrapper(QuicException exception) {
        super(exception, true);
    }
}
