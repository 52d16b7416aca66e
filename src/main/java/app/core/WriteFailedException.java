package app.core;

import java.io.IOException;

/**
 * Writing a message to its output failed.
 */
public class WriteFailedException extends IOException {
    public WriteFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
