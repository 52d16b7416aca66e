package app.battery;

import java.util.ArrayDeque;

/**
 * Listeners waiting for a task; flush hands each to the completed task once.
 */
public final class TaskListenerQueue {
    private final Object lock = new Object();
    private ArrayDeque<ExecutorTaskListener> queue;
    private boolean flushing;

    public void add(ExecutorTaskListener listener) {
        synchronized (lock) {
            if (queue == null) {
                queue = new ArrayDeque<>();
            }
            queue.add(listener);
        }
    }

    public void flush(TaskCompletionSourceParams task) {
        synchronized (lock) {
            if (queue == null || flushing) {
                return;
            }
            flushing = true;
        }
        while (true) {
            ExecutorTaskListener listener;
            synchronized (lock) {
                listener = queue.poll();
                if (listener == null) {
                    flushing = false;
                    return;
                }
            }
            listener.onComplete(task);
        }
    }
}
