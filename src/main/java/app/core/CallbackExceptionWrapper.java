package app.core;

/**
 * A failure thrown by the app's own request callback, seen as a Cronet exception.
 */
public final class CallbackExceptionWrapper extends HttpExceptionWrapper {
    public CallbackExceptionWrapper(String message, Throwable cause) {
        super(message, cause);
    }
}
