package app.core;

/**
 * A coroutine run as a task: it starts its block in the caller's thread and records the result
 * (or a ThrowableHolder for a failure) in state once the block completes.
 */
public abstract class CoroutineTask implements Continuation, CoroutineContext {
    public final ContextElement parentContext;
    public final ContextElement context;
    public volatile Object state;
    public BiInvoker lazyBlock;
    public Object lazyReceiver;

    public CoroutineTask(ContextElement parentContext, boolean active) {
        this.parentContext = parentContext;
        this.context = parentContext.plus(this);
    }

    @Override
    public ContextElement getContext() {
        return context;
    }

    @Override
    public ContextKey getKey() {
        return UninitializedMarker.JOB_KEY;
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
    public ContextElement plus(ContextElement other) {
        return ContextOps.combine(this, other);
    }

    @Override
    public ContextElement minusKey(ContextKey key) {
        return ContextOps.removeKey(this, key);
    }

    public boolean isCompleted() {
        return state != null;
    }

    @Override
    public void resumeWith(Object result) {
        Object finalState = result instanceof Failure
                ? new ThrowableHolder(((Failure) result).exception, false)
                : (result == null ? UnitValue.INSTANCE : result);
        if (JobState.STATE.compareAndSet(this, null, finalState)) {
            afterCompletion(finalState);
        }
    }

    public void cancelWith(Throwable cause) {
        resumeWith(new Failure(cause));
    }

    /** Runs block for receiver now, or keeps it for a later start when mode is LAZY. */
    public void start(StartMode mode, Object receiver, BiInvoker block) {
        if (mode == StartMode.LAZY) {
            lazyReceiver = receiver;
            lazyBlock = block;
            return;
        }
        Object result;
        try {
            result = block.invoke(receiver, this);
        } catch (Throwable t) {
            resumeWith(new Failure(t));
            return;
        }
        if (result != SuspendMarker.COROUTINE_SUSPENDED) {
            resumeWith(result);
        }
    }

    /** Starts a lazily created task; false when it had already started. */
    public boolean start() {
        BiInvoker block = lazyBlock;
        if (block == null) {
            return false;
        }
        lazyBlock = null;
        start(StartMode.DEFAULT, lazyReceiver, block);
        return true;
    }

    /** Called once with the final state. */
    protected void afterCompletion(Object finalState) {
    }
}
