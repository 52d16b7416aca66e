/*
 * Wraps another IoTimeout and forwards each overridden method to it, returning whatever the
 * delegate returns, so chained calls yield the delegate rather than this wrapper. Because delegate
 * is a public, non-final field, reassigning it sends all later calls to the new target.
 */
package app.core;

import java.io.InterruptedIOException;

/**
 * An {@link IoTimeout} that forwards every call to another one.
 */
public final class DelegatingTimeout extends IoTimeout {
    public IoTimeout delegate;

    public DelegatingTimeout(IoTimeout delegate) {
        // throw null raises NullPointerException, so a null delegate is rejected before it is
        // stored.
        if (delegate == null) throw null;
        this.delegate = delegate;
    }

    @Override
    public final IoTimeout clearTimeout() {
        return delegate.clearTimeout();
    }

    @Override
    public final IoTimeout clearDeadline() {
        return delegate.clearDeadline();
    }

    @Override
    public final long deadlineNanoTime() {
        return delegate.deadlineNanoTime();
    }

    @Override
    public final IoTimeout deadlineNanoTime(long timeoutNanos) {
        return delegate.deadlineNanoTime(timeoutNanos);
    }

    @Override
    public final boolean hasDeadline() {
        return delegate.hasDeadline();
    }

    @Override
    public final void throwIfReached() throws InterruptedIOException {
        delegate.throwIfReached();
    }

    @Override
    public final IoTimeout timeout(long timeout) {
        return delegate.timeout(timeout);
    }
}
