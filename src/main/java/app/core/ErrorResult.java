package app.core;

/**
 * A consent request that cannot be made: an error code and its message.
 */
public final class ErrorResult extends RuntimeException {
    public final int code;

    public ErrorResult(int code, String message) {
        super(message);
        this.code = code;
    }
}
