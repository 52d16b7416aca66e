package app.core;

import java.util.concurrent.CancellationException;

/**
 * Thrown when a timed wait runs out; coroutine is the coroutine that timed out, if known.
 */
public final class TimeoutException2 extends CancellationException {
    public final transient Object coroutine;

    public TimeoutException2(String message) {
        this(message, null);
    }

    public TimeoutException2(String message, Object coroutine) {
        super(message);
        this.coroutine = coroutine;
    }
}
