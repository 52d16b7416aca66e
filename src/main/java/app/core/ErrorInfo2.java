package app.core;

/**
 * A failure with a code, set on a future that can no longer complete normally.
 */
public final class ErrorInfo2 extends IllegalStateException {
    public final int code;

    public ErrorInfo2(int code, String message) {
        super(message);
        this.code = code;
    }
}
