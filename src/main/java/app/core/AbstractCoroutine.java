/*
 * Runs a coroutine body as a job whose result finishes the job. The constructor links the job to
 * its parent and builds the context. startCoroutine launches the body according to the start mode.
 * resumeWith feeds each outcome into tryComplete, and handleResult later passes a completed state
 * to onSuccess or onCancelled.
 */
package app.core;

public abstract class AbstractCoroutine extends BaseJob implements Continuation, Supplier {
    public final ContextElement context;

    public AbstractCoroutine(ContextElement parentContext, boolean active) {
        super(active);
        // The parent job is read from the incoming context before this job joins it, so the
        // context built on the next line already holds this coroutine in place of the parent's
        // job.
        attachParent((JobHandle) parentContext.get(UninitializedMarker.jobKey));
        this.context = parentContext.plus(this);
    }

    @Override
    public final void handleOnCompletion(HandlerException exception) {
        NumberParser.reportException(this.context, exception);
    }

    @Override
    public final void handleResult(Object obj) {
        if (obj instanceof ThrowableHolder) {
            ThrowableHolder throwableHolder = (ThrowableHolder) obj;
            // The second argument is true when the holder's handled counter is non-zero, so
            // subclasses can tell whether the failure was already dealt with.
            onCancelled(throwableHolder.throwable, ThrowableHolder.handledUpdater.get(throwableHolder) != 0);
            return;
        }
        onSuccess(obj);
    }

    public void onCancelled(Throwable th, boolean z) {
    }

    public void onSuccess(Object obj) {
    }

    /**
     * Ordinal 0 dispatches the intercepted body so it can be cancelled, 1 starts nothing here, 2
     * resumes the intercepted body directly, and 3 runs the body at once on the calling thread.
     */
    public final void startCoroutine(StartMode start, AbstractCoroutine abstractCoroutine, BiInvoker biInvoker) {
        int ordinal = start.ordinal();
        Unit unit = Unit.INSTANCE;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        WhenHelper.noBranchMatched();
                        return;
                    }
                    Object invoke;
                    try {
                        ContextElement contextElement = this.context;
                        // The coroutine's thread context is installed around the call and restored
                        // in the finally block, even if the body throws.
                        Object updateThreadContext2 = NetworkUtils.updateThreadContext2(contextElement, null);
                        try {
                            ArityCheck.checkArity(2, biInvoker);
                            invoke = biInvoker.invoke(abstractCoroutine, this);
                        } finally {
                            NetworkUtils.restoreThreadContext2(contextElement, updateThreadContext2);
                        }
                    } catch (Throwable th) {
                        // A throw from the body completes this coroutine as failed instead of
                        // reaching the caller.
                        resumeWith(new Failure(th));
                        return;
                    }
                    // A body that returns a plain value without suspending finishes at once, so
                    // that value is fed straight into resumeWith.
                    if (invoke != CoroutineSuspended.COROUTINE_SUSPENDED) {
                        resumeWith(invoke);
                        return;
                    }
                } else {
                    ResourceHelper.getIntercepted(((SuspendBlock) biInvoker).create(this, abstractCoroutine)).resumeWith(unit);
                }
            }
            return;
        }
        try {
            DispatchUtils.resumeCancellable(ResourceHelper.getIntercepted(((SuspendBlock) biInvoker).create(this, abstractCoroutine)), unit);
        } catch (Throwable th2) {
            resumeWith(new Failure(th2));
            // The failure both completes the coroutine and is rethrown to the caller.
            throw th2;
        }
    }

    @Override
    public final ContextElement get() {
        return this.context;
    }

    @Override
    public final ContextElement getContext() {
        return this.context;
    }

    @Override
    public final void resumeWith(Object obj) {
        Throwable failure = ResultUtil.getFailure(obj);
        // A failed result is wrapped as an unhandled ThrowableHolder so the job state records it
        // as a failure, not as a value.
        Object state = tryComplete(failure != null ? new ThrowableHolder(failure, false) : obj);
        // UNCHANGED means tryComplete did not change the job state, so no completion work runs.
        if (state == CoroutineUtils.UNCHANGED) {
            return;
        }
        afterCompletion(state);
    }

    @Override
    public final String describeCancellation() {
        // For example, a subclass named Loader yields "Loader was cancelled".
        return getClass().getSimpleName().concat(" was cancelled");
    }
}
