package app.battery;

/**
 * A task that completes once with a result or an exception; listeners added to it run when it
 * completes (at once when it already has).
 */
public final class TaskCompletionSourceParams {
    public final Object lock = new Object();
    public final TaskListenerQueue listeners = new TaskListenerQueue();
    public boolean complete;
    public Object result;
    public Exception exception;

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    public Object getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public void setException(Exception e) {
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            exception = e;
        }
        listeners.flush(this);
    }

    /** Runs the queued listeners if the task has completed in the meantime. */
    public void waitForCompletion() {
        synchronized (lock) {
            if (!complete) {
                return;
            }
        }
        listeners.flush(this);
    }
}
