package org.chromium.net;

/**
 * Stand-in for Cronet's API (not on Maven Central): an exception thrown by the app's callback.
 */
public abstract class CallbackException extends CronetException {
    protected CallbackException(String message, Throwable cause) {
        super(message, cause);
    }
}
