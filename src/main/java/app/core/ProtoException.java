package app.core;

import java.io.IOException;

/**
 * A message could not be written or read in the wire format.
 */
public class ProtoException extends IOException {
    public ProtoException(String message) {
        super(message);
    }
}
