package app.core;

import java.io.IOException;

/**
 * The JSON text breaks the syntax rules (NaN or infinities outside lenient mode).
 */
public final class InvalidJsonException extends IOException {
    public InvalidJsonException(String message) {
        super(message);
    }
}
