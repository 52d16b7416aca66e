/*
 * Future view that passes listeners, waits, done checks and toString to a delegate built around
 * itself. It holds its owner only weakly. Cancelling cancels the delegate first. If that succeeds
 * and the owner is still reachable, the owner's value and completer are cleared and its callback
 * is completed with null.
 */
package app.core;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class WeakFuture implements MappedResult {

    public final WeakFutureDelegate delegate = new WeakFutureDelegate(this);
    /**
     * A weak reference, so this future does not keep the owner from being collected.
     */
    public final WeakReference ownerRef;

    public WeakFuture(final DeferredValue owner) {
        this.ownerRef = new WeakReference(owner);
    }

    @Override
    public final void addListener(final Runnable listener, final Executor executor) {
        delegate.a(listener, executor);
    }

    @Override
    public final boolean cancel(final boolean interrupt) {
        // Taking a strong reference before cancelling keeps the owner reachable while its fields
        // are cleared; if it was already collected, only the delegate is cancelled.
        final DeferredValue strongRef = (DeferredValue) ownerRef.get();
        final boolean cancelled = delegate.cancel(interrupt);
        if (cancelled) {
            if (strongRef != null) {
                // drop the owner's references once cancelled
                strongRef.value = null;
                strongRef.completer = null;
                // The callback is completed only after value and completer are nulled.
                strongRef.callback.complete(null);
            }
        }
        return cancelled;
    }

    @Override
    public final Object get() throws InterruptedException {
        return delegate.get();
    }

    @Override
    public final Object get(final long timeout, final TimeUnit timeUnit)
            throws InterruptedException, TimeoutException {
        return delegate.get(timeout, timeUnit);
    }

    @Override
    public final boolean isCancelled() {
        // Cancellation is read from the delegate's a field holding a Cancelled instance, not from
        // a method call.
        return delegate.a instanceof Cancelled;
    }

    @Override
    public final boolean isDone() {
        return delegate.isDone();
    }

    @Override
    public final String toString() {
        return delegate.toString();
    }
}
