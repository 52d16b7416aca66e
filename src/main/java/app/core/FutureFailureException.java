package app.core;

/**
 * A failure with a code, set on a future that can no longer complete normally.
 */
public final class FutureFailureException extends IllegalStateException {
    public final int code;

    public FutureFailureException(int code, String message) {
        super(message);
        this.code = code;
    }
}
