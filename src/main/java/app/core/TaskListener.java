package app.core;

/**
 * Told when an asynchronous task (a store request) is complete, whether it succeeded or not.
 */
public interface TaskListener {
    void onComplete(Scheduler task);
}
