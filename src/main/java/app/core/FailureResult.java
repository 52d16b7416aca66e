/*
 * Operation result carrying the Throwable that caused the failure.
 */
package app.core;

public final class FailureResult extends OperationResult {
    public final Throwable error;

    public FailureResult(Throwable error) {
        this.error = error;
    }
}
