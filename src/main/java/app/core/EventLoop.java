package app.core;

import java.util.ArrayDeque;

/**
 * A queue of tasks run by the thread that owns it: processNextEvent runs one and tells how long
 * to wait for more (0 when more are queued). Use counts track the coroutines relying on it.
 */
public class EventLoop implements Interceptor {
    /** Use counts of unconfined coroutines are kept above this shift. */
    public static final int unitShift = 32;

    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private long useCount;

    @Override
    public ContextKey getKey() {
        return UninitializedMarker.KEY;
    }

    @Override
    public CoroutineContext get(ContextKey key) {
        return ContextOps.getElement(this, key);
    }

    @Override
    public Object fold(Object initial, BiInvoker operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public ContextElement plus(ContextElement context) {
        return ContextOps.combine(this, context);
    }

    @Override
    public ContextElement minusKey(ContextKey key) {
        return ContextOps.removeKey(this, key);
    }

    @Override
    public void dispatch(ContextElement context, Runnable block) {
        synchronized (queue) {
            queue.add(block);
        }
    }

    public long processNextEvent() {
        Runnable task;
        synchronized (queue) {
            task = queue.poll();
        }
        if (task != null) {
            task.run();
        }
        synchronized (queue) {
            return queue.isEmpty() ? Long.MAX_VALUE : 0L;
        }
    }

    public void incrementUseCount(boolean unconfined) {
        useCount += unconfined ? 1L << unitShift : 1L;
    }

    public void decrementUseCount(boolean unconfined) {
        useCount -= unconfined ? 1L << unitShift : 1L;
    }
}
