package kotlinx.coroutines.internal;

import java.util.ArrayDeque;

import app.core.TaskDispatcher;

/**
 * A dispatcher that runs its queued tasks through d, one worker at a time; E() takes the next task.
 */
public class a {
    public final TaskDispatcher d;
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();

    public a(TaskDispatcher dispatcher) {
        this.d = dispatcher;
    }

    public void add(Runnable task) {
        synchronized (queue) {
            queue.add(task);
        }
    }

    public Runnable E() {
        synchronized (queue) {
            return queue.poll();
        }
    }
}
