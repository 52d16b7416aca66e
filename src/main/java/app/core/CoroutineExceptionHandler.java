package app.core;

/**
 * Handles an exception a coroutine did not catch.
 */
public interface CoroutineExceptionHandler {
    void handleException(ContextElement context, Throwable exception);
}
