package app.core;

import org.chromium.net.CronetException;

/**
 * A platform HTTP engine failure seen as a Cronet exception.
 */
public class HttpExceptionWrapper extends CronetException {
    public HttpExceptionWrapper(String message, Throwable cause) {
        super(message, cause);
    }
}
