package app.core;

/**
 * Reads the failure out of an operation result.
 */
public final class ResultSupport {
    public static Throwable exceptionOrNull(Object result) {
        return result instanceof FailureResult ? ((FailureResult) result).error : null;
    }
}
