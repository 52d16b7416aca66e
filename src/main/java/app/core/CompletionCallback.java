package app.core;

/**
 * A listener registered on a task until the task completes.
 */
public interface CompletionCallback {
    void onComplete(Object result);
}
