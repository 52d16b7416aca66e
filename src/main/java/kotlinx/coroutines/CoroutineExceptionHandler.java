package kotlinx.coroutines;

import app.core.ContextElement;

/**
 * Handles an exception a coroutine did not catch.
 */
public interface CoroutineExceptionHandler {
    void handleException(ContextElement context, Throwable exception);
}
