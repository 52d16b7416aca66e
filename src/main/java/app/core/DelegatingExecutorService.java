/*
 * Wraps another executor so that submitted work runs as AdaptedFuture tasks. Mode 0 comes from the
 * ExecutorService constructor and forwards execute and the whole lifecycle to the delegate. Mode 1
 * is chosen when the argument's static type is ThreadPoolExecutor; it forwards only execute,
 * always reports not shut down and not terminated, and throws UnsupportedOperationException from
 * shutdown, shutdownNow and awaitTermination. The submit overloads go through
 * AbstractExecutorService, which builds each task with newTaskFor and hands it to execute.
 */
package app.core;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DelegatingExecutorService extends AbstractExecutorService
        implements AutoCloseable, ExecutorService {
    public final ExecutorService delegate;
    /**
     * 0 forwards lifecycle calls and 1 supports only execute; the value is fixed by whichever
     * constructor ran.
     */
    public final int mode;

    public DelegatingExecutorService(final ExecutorService delegate) {
        super();
        this.mode = 0;
        // getClass throws NullPointerException here, so a null delegate fails at construction
        // rather than at first use.
        delegate.getClass();
        this.delegate = delegate;
    }

    public DelegatingExecutorService(final ThreadPoolExecutor delegate) {
        super();
        this.mode = 1;
        this.delegate = delegate;
    }

    @Override
    public final boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        switch (mode) {
            case 0:
                return delegate.awaitTermination(timeout, unit);
            default:
                TimeUnit timeunit = unit;
                timeunit.getClass();
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final void close() {
        ExecutorService executorService = this;
        ForkJoinPool forkJoinPool = ForkJoinPool.commonPool();
        // In mode 1 the shutdown call below throws UnsupportedOperationException, since
        // isTerminated is always false there.
        if (executorService != forkJoinPool) {
            boolean terminated = isTerminated();
            if (!terminated) {
                shutdown();
                boolean interrupted = false;
                while (!terminated) {
                    try {
                        // Waits in one-day slices until termination; only the first interrupt
                        // triggers shutdownNow, and the loop keeps waiting after it.
                        terminated = awaitTermination(1L, TimeUnit.DAYS);
                    } catch (InterruptedException interruptedException) {
                        if (!interrupted) {
                            shutdownNow();
                            interrupted = true;
                        }
                    }
                }
                if (interrupted) {
                    // Restores the interrupt status that the catch swallowed, so callers can still
                    // see it.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (mode) {
            case 0:
                delegate.execute(runnable);
                return;
            default:
                Runnable runnable2 = runnable;
                // Fails with NullPointerException on a null task before it reaches the pool.
                runnable2.getClass();
                ((ThreadPoolExecutor) this.delegate).execute(runnable2);
                return;
        }
    }

    @Override
    public final boolean isShutdown() {
        switch (mode) {
            case 0:
                return delegate.isShutdown();
            default:
                return false;
        }
    }

    @Override
    public final boolean isTerminated() {
        switch (mode) {
            case 0:
                return delegate.isTerminated();
            default:
                return false;
        }
    }

    @Override
    public final RunnableFuture newTaskFor(Runnable runnable, Object object) {
        // Executors.callable turns the runnable into a callable that returns object, so both
        // overloads produce the same AdaptedFuture type.
        return new AdaptedFuture(Executors.callable(runnable, object));
    }

    @Override
    public final RunnableFuture newTaskFor(Callable callable) {
        return new AdaptedFuture(callable);
    }

    @Override
    public final void shutdown() {
        switch (mode) {
            case 0:
                delegate.shutdown();
                return;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final List shutdownNow() {
        switch (this.mode) {
            case 0:
                return this.delegate.shutdownNow();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final MappedResult submit(Callable callable) {
        // The cast holds only if AdaptedFuture, the type newTaskFor builds and
        // AbstractExecutorService.submit returns, is a MappedResult.
        return (MappedResult) super.submit(callable);
    }

    @Override
    public final Future submit(Runnable runnable) {
        return (MappedResult) super.submit(runnable);
    }

    @Override
    public final Future submit(Runnable runnable, Object object) {
        return (MappedResult) super.submit(runnable, object);
    }

    @Override
    public String toString() {
        switch (mode) {
            case 0:
                return super.toString() + "[" + delegate + "]";
            default:
                return super.toString();
        }
    }
}
