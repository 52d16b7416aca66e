package app.core;

/**
 * A module install session ended with an error code.
 */
public final class ResultCodeException extends RuntimeException {
    public final int errorCode;

    public ResultCodeException(int errorCode) {
        super("Split Install Error(" + errorCode + ")");
        this.errorCode = errorCode;
    }
}
