/*
 * Holds the outcome of a one-shot request behind lock. Readers see complete, result and exception
 * through synchronized getters, while PendingTaskImpl sets them.
 */
package app.core;

/**
 * The result of an asynchronous request (a language load, ...): complete once, with a result or
 * an exception.
 */
public abstract class PendingTask {
    public final Object lock = new Object();
    public boolean complete;
    public Object result;
    public Exception exception;

    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    public Object getResult() {
        synchronized (lock) {
            // Reading before completion throws. A failed task rethrows its exception wrapped in
            // TaskFailure, so only a successful task returns result, which may be null.
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                throw new TaskFailure(exception);
            }
            return result;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }
}
