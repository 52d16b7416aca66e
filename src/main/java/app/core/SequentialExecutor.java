/*
 * Runs submitted tasks one at a time on a delegate executor. Each task goes into one shared queue,
 * and the delegate is handed a single worker runnable that holds this executor. Queue and state
 * changes are made while holding the queue's monitor.
 */
package app.core;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.logging.Logger;

public final class SequentialExecutor implements Executor {
    public static final Logger logger = Logger.getLogger(SequentialExecutor.class.getName());
    public final ArrayDeque queue = new ArrayDeque();
    public int runState = 1;
    public long sequenceNumber = 0;
    public final WorkerRunnable workerRunnable = new WorkerRunnable(this);
    public final Executor delegate;

    public SequentialExecutor(ExecutorService executorService) {
        // getClass() throws NullPointerException on a null service, so construction fails at once.
        executorService.getClass();
        this.delegate = executorService;
    }

    @Override
    public final void execute(final Runnable runnable) {
        long j;
        QueuedTask queuedTask;
        runnable.getClass();
        synchronized (this.queue) {
            int i = this.runState;
            // In state 3 or 4 no worker is submitted, and the runnable is queued without a
            // wrapper.
            if (i == 4 || i == 3) {
                this.queue.add(runnable);
                return;
            }
            // The sequence number is kept so that the last step moves to state 3 only if nothing
            // changed it meanwhile.
            j = this.sequenceNumber;
            queuedTask = new QueuedTask(runnable, 2);
            this.queue.add(queuedTask);
            this.runState = 2;
        }
        try {
            this.delegate.execute(this.workerRunnable);
        } catch (RuntimeException | Error e) {
            synchronized (this.queue) {
                boolean removed = false;
                int state = this.runState;
                // The wrapper is taken back only while the state is 1 or 2 and the wrapper is
                // still queued.
                if ((state == 1 || state == 2) && this.queue.removeLastOccurrence(queuedTask)) {
                    removed = true;
                }
                // A rejection is swallowed only when the wrapper had already left the queue. Any
                // other throwable, or a rejection whose wrapper was removed, is rethrown.
                if (!(e instanceof RejectedExecutionException) || removed) {
                    throw e;
                }
                return;
            }
        }
        if (this.runState != 2) {
            return;
        }
        synchronized (this.queue) {
            // A state or sequence number set by other code in between is left as it is.
            if (this.sequenceNumber == j && this.runState == 2) {
                this.runState = 3;
            }
        }
    }

    @Override
    public final String toString() {
        return "SequentialExecutor@" + System.identityHashCode(this) + "{" + this.delegate + "}";
    }
}
