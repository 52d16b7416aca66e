package org.chromium.net;

import java.io.IOException;

/**
 * Stand-in for Cronet's API (not on Maven Central): the base of its network exceptions.
 */
public abstract class CronetException extends IOException {
    protected CronetException(String message, Throwable cause) {
        super(message, cause);
    }
}
