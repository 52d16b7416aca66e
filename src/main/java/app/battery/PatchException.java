package app.battery;

import java.io.IOException;

/**
 * A patch stream that is not in the expected format.
 */
public class PatchException extends IOException {
    public PatchException(String message) {
        super(message);
    }
}
