/*
 * Continuation base that keeps its coroutine context and lazily wraps itself for dispatch.
 * intercepted() looks up an interceptor in the context once and caches either a
 * DispatchedContinuation around this object or this object itself. releaseIntercepted() detaches
 * any reusable continuation held by a cached wrapper and then sets the cache to
 * EmptyContinuation.COMPLETED. After that, intercepted() returns that marker and does not resolve
 * the interceptor again.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class CoroutineImpl extends BaseContinuation {

    private final ContextElement _context;
    private transient Continuation intercepted;

    public CoroutineImpl(Continuation completion, ContextElement context) {
        super(completion);
        this._context = context;
    }

    /**
     * Takes the context from the completion; a null completion leaves the context null.
     */
    public CoroutineImpl(Continuation completion) {
        this(completion, completion == null ? null : completion.getContext());
    }

    @Override
    public ContextElement getContext() {
        return this._context;
    }

    public final Continuation intercepted() {
        Continuation continuation = this.intercepted;
        if(continuation == null) {
            // If the context holds no interceptor under this key, the coroutine stands as its own
            // intercepted continuation and no dispatch wrapper is created.
            ContinuationInterceptor interceptor = (ContinuationInterceptor)this.getContext().get(UninitializedMarker.KEY);
            if(interceptor != null) {
                continuation = new DispatchedContinuation(interceptor, this);
            }
            else {
                continuation = this;
            }

            // Cached so later calls skip the context lookup and return the same wrapper instance.
            this.intercepted = continuation;
        }

        return continuation;
    }

    @Override
    public void releaseIntercepted() {
        Continuation continuation = this.intercepted;
        // Only a real wrapper needs release work; a null cache or a cache that is this object goes
        // straight to the COMPLETED marker.
        if(continuation != null && continuation != this) {
            this.getContext().get(UninitializedMarker.KEY);
            DispatchedContinuation dispatched = (DispatchedContinuation)continuation;
            AtomicReferenceFieldUpdater updater = DispatchedContinuation.reusableUpdater;
            // wait until the reusable slot is no longer claimed
            while(updater.get(dispatched) == Symbols.CLAIMED) {
            }

            // Read again after the spin so the settled slot value is used; only a
            // ReusableContinuation found there is detached.
            Object reusable = updater.get(dispatched);
            ReusableContinuation reusableContinuation;
            if(reusable instanceof ReusableContinuation) {
                reusableContinuation = (ReusableContinuation)reusable;
            }
            else {
                reusableContinuation = null;
            }

            if(reusableContinuation != null) {
                reusableContinuation.detach();
            }
        }

        this.intercepted = EmptyContinuation.COMPLETED;
    }
}
