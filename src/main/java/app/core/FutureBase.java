/*
 * Keeps the single outcome in the volatile field a, set by compare-and-set. The first setting
 * wins, and a later setFailure or cancel returns false. Waiters block on this object's monitor in
 * get, and complete notifies them and hands each queued listener to its executor. A listener added
 * after resolution runs at once on its executor.
 */
package app.core;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A future resolved once: field a holds null while pending, then the value (NULL_RESULT for
 * null), a Failure or a Cancelled. Completing wakes the waiting threads and runs the listeners.
 */
public abstract class FutureBase implements MappedResult {
    public static final Object NULL_RESULT = new Object();
    public static final AtomicReferenceFieldUpdater<FutureBase, Object> UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(FutureBase.class, Object.class, "a");
    public static final AtomicHelper HELPER = AtomicHelper.helper;

    public volatile Object a;
    /**
     * Each entry is {Runnable, Executor}. Entries are queued only while a is null, under this
     * object's lock.
     */
    private final ArrayList<Object[]> listeners = new ArrayList<>();

    /** Wakes the waiters and runs the listeners of a future that has just been resolved. */
    public static void complete(FutureBase future) {
        ArrayList<Object[]> pending;
        synchronized (future) {
            future.notifyAll();
            // The listeners are copied and cleared under the lock but run after it is released, so
            // a slow listener does not hold the monitor. Clearing means no queued listener runs
            // twice.
            pending = new ArrayList<>(future.listeners);
            future.listeners.clear();
        }
        for (Object[] entry : pending) {
            ((Executor) entry[1]).execute((Runnable) entry[0]);
        }
    }

    public static void postCompletion(FutureBase future) {
        complete(future);
    }

    public boolean setFailure(Throwable cause) {
        if (UPDATER.compareAndSet(this, null, new Failure(cause))) {
            complete(this);
            return true;
        }
        return false;
    }

    /** Resolves the future with the failure. */
    public boolean handleException(Throwable cause) {
        return setFailure(cause);
    }

    public void a(Runnable listener, Executor executor) {
        synchronized (this) {
            // The null check and the queueing share the lock with complete. A listener either
            // lands in the list before complete copies it, or sees a set and runs below.
            if (a == null) {
                listeners.add(new Object[] {listener, executor});
                return;
            }
        }
        executor.execute(listener);
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        a(listener, executor);
    }

    @Override
    public boolean cancel(boolean interrupt) {
        if (UPDATER.compareAndSet(this, null, new Cancelled(interrupt))) {
            complete(this);
            return true;
        }
        return false;
    }

    @Override
    public boolean isCancelled() {
        return a instanceof Cancelled;
    }

    @Override
    public boolean isDone() {
        return a != null;
    }

    @Override
    public Object get() throws InterruptedException {
        synchronized (this) {
            while (a == null) {
                wait();
            }
        }
        return valueOf(a);
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        // The deadline is fixed once, so each wake-up only shortens the rest of the wait. A 2 s
        // timeout woken after 0.5 s waits 1.5 s more.
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        synchronized (this) {
            while (a == null) {
                long left = deadline - System.nanoTime();
                if (left <= 0) {
                    throw new TimeoutException();
                }
                TimeUnit.NANOSECONDS.timedWait(this, left);
            }
        }
        return valueOf(a);
    }

    // A failure is thrown as the ExecutionException that Future.get declares.
    private static Object valueOf(Object value) {
        if (value instanceof Cancelled) {
            throw new CancellationException("Task was cancelled.");
        }
        if (value instanceof Failure) {
            // The ExecutionException leaves through sneakyThrow, though get declares only
            // InterruptedException; its cause is the stored exception.
            throw FutureBase.<RuntimeException>sneakyThrow(new java.util.concurrent.ExecutionException(((Failure) value).exception));
        }
        // NULL_RESULT stands for a resolved null, since a null a means still pending.
        return value == NULL_RESULT ? null : value;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
