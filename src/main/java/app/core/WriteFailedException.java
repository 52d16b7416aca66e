package app.core;

/**
 * Writing a message to its output failed.
 */
public class WriteFailedException extends ProtoException {
    public WriteFailedException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }
}
