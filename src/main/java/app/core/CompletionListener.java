package app.core;

/**
 * Told when a task has completed, whether it succeeded or failed.
 */
public interface CompletionListener {
    void onComplete(PendingTask task);
}
