package app.battery;

/**
 * Handles an exception a job did not catch.
 */
public interface ExceptionHandlerBase extends ExceptionHandlerElement {
    void handleException(JobContext context, Throwable exception);
}
