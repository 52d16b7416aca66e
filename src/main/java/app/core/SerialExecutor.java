/*
 * Runs submitted tasks one at a time on an underlying executor by queuing each one and dispatching
 * the next only when none is active.
 */
package app.core;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    public final ArrayDeque tasks = new ArrayDeque<>();
    public final Executor executor;
    public Runnable active;

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    /**
     * The head of the queue becomes the active task; an empty queue sets active to null, so the
     * next execute dispatches immediately.
     */
    public final synchronized void scheduleNext() {
        Runnable task = (Runnable) this.tasks.poll();
        this.active = task;
        if (task != null) {
            this.executor.execute(this.active);
        }
    }

    @Override
    public final synchronized void execute(final Runnable task) {
        // Each task is wrapped in a DispatchRunnable tied to this executor before it is queued.
        this.tasks.offer(new DispatchRunnable(this, task, 11, false));
        if (this.active == null) {
            this.scheduleNext();
        }
    }
}
