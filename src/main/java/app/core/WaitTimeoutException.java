package app.core;

import java.util.concurrent.CancellationException;

/**
 * Thrown when a timed wait runs out; coroutine is the coroutine that timed out, if known.
 */
public final class WaitTimeoutException extends CancellationException {
    public final transient Object coroutine;

    public WaitTimeoutException(String message) {
        this(message, null);
    }

    public WaitTimeoutException(String message, Object coroutine) {
        super(message);
        this.coroutine = coroutine;
    }
}
