package app.core;

import android.os.Handler;
import android.os.Looper;

/**
 * A task that completes once with a result or an exception; its listeners run when it completes.
 * Scheduler.main posts work to the main thread.
 */
public class Scheduler extends PendingTask {
    public static final Scheduler main = new Scheduler();

    public final ListenerQueue listeners = new ListenerQueue();
    private Handler handler;

    /** Runs the work on the main thread; tag names it. */
    public void schedule(Object tag, Runnable work) {
        synchronized (lock) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        handler.post(work);
    }

    /**
     * A purchases query with the given options. Billing is a stand-in here: the listener is told
     * on the main thread that the service is not available, with no purchases.
     */
    public void schedule(Object options, final QueryResultListener listener) {
        schedule(options, (Runnable) () -> listener.onResultReady(new Header(-1, "Billing service not available"), new java.util.ArrayList()));
    }

    public void setResult(Object value) {
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
        }
        listeners.flush(this);
    }

    public void setException(Exception e) {
        Preconditions.checkNotNull(e);
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            exception = e;
        }
        listeners.flush(this);
    }

    /** Tells listener on the main thread once the task is complete. */
    public Scheduler addOnCompleteListener(TaskListener listener) {
        listeners.add(new Lock(work -> main.schedule(null, work), listener));
        flushIfComplete();
        return this;
    }

    /** Runs the listeners added since the task completed. */
    public void flushIfComplete() {
        synchronized (lock) {
            if (!complete) {
                return;
            }
        }
        listeners.flush(this);
    }
}
