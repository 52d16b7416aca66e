package app.core;

/**
 * The job a scope gets when its context has none. It has no work of its own: it stays active
 * for as long as the scope lives. As a context element it is found under the job key.
 */
public final class DefaultJob implements CoroutineContext, ActiveJob {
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
    public ContextElement plus(ContextElement context) {
        return ContextOps.combine(this, context);
    }

    @Override
    public ContextElement minusKey(ContextKey key) {
        return ContextOps.removeKey(this, key);
    }

    @Override
    public boolean isActive() {
        return true;
    }
}
