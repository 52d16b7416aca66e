package app.core;

import java.util.ArrayDeque;

/**
 * Listeners waiting for a task; flush hands each to the completed task once. Only one thread
 * flushes at a time, and listeners run outside the lock.
 */
public final class ListenerQueue {
    private final Object lock = new Object();
    private ArrayDeque<Lock> queue;
    private boolean flushing;

    public void add(Lock listener) {
        synchronized (lock) {
            if (queue == null) {
                queue = new ArrayDeque<>();
            }
            queue.add(listener);
        }
    }

    public void flush(Scheduler task) {
        synchronized (lock) {
            if (queue == null || flushing) {
                return;
            }
            flushing = true;
        }
        while (true) {
            Lock listener;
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
