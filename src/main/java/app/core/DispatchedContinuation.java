package app.core;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Wraps a continuation so that it resumes through its interceptor. reusable holds a reusable
 * cancellable continuation, or Symbols.CLAIMED while one is being handed over.
 */
public final class DispatchedContinuation implements Continuation {
    public static final AtomicReferenceFieldUpdater<DispatchedContinuation, Object> reusableUpdater =
            AtomicReferenceFieldUpdater.newUpdater(DispatchedContinuation.class, Object.class, "reusable");

    public final ContinuationInterceptor interceptor;
    public final Continuation continuation;
    public volatile Object reusable;

    public DispatchedContinuation(ContinuationInterceptor interceptor, Continuation continuation) {
        this.interceptor = interceptor;
        this.continuation = continuation;
    }

    @Override
    public ContextElement getContext() {
        return continuation.getContext();
    }

    @Override
    public void resumeWith(final Object result) {
        interceptor.dispatch(getContext(), () -> continuation.resumeWith(result));
    }
}
