package app.core;

import org.chromium.net.CallbackException;

/**
 * Wraps a failure raised inside a network callback and keeps the original cause.
 */
public final class NetCallbackException extends CallbackException {
    public NetCallbackException(String message, Throwable e) {
        super(message, e);
    }
}
