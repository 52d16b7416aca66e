package app.core;

/**
 * The value of a failed future, or the failed result a continuation resumes with.
 */
public final class Failure {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }
}
