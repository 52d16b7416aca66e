/*
 * Holds a failure as a Throwable. A null failure makes Objects.requireNonNull throw
 * NullPointerException before the field is set.
 */
package app.core;

import java.util.Objects;

public final class FailedResult {
    /**
     * Shared failure instance with a fixed FutureFailureException message.
     */
    public static final FailedResult FAILURE = new FailedResult(new FutureFailureException(1, "Failure occurred while trying to finish a future."));

    public final Throwable failure;

    public FailedResult(Throwable failure) {
        Objects.requireNonNull(failure);

        this.failure = failure;
    }
}
