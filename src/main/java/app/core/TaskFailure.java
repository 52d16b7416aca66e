package app.core;

/**
 * Thrown when the result of a failed task is read; the cause is the task's exception.
 */
public final class TaskFailure extends RuntimeException {
    public TaskFailure(Throwable cause) {
        super(cause);
    }
}
