package app.core;

import java.util.ArrayDeque;

/**
 * The task a request hands out: the request completes it with setResult or setException, and its
 * listeners are told once it has completed, each once (notifyListeners runs those added since).
 */
public final class PendingTaskImpl extends PendingTask {
    public final ArrayDeque<CompletionListener> listeners = new ArrayDeque<>();

    public void addListener(CompletionListener listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
        notifyListeners();
    }

    public void setResult(Object value) {
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
        }
        notifyListeners();
    }

    public void setException(Exception e) {
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            exception = e;
        }
        notifyListeners();
    }

    /** Tells the waiting listeners, if the task has completed. */
    public void notifyListeners() {
        while (true) {
            CompletionListener listener;
            synchronized (lock) {
                if (!complete) {
                    return;
                }
                listener = listeners.poll();
            }
            if (listener == null) {
                return;
            }
            listener.onComplete(this);
        }
    }
}
