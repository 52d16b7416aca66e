package app.core;

/**
 * A coroutine scope over a fixed context.
 */
public final class ScopeHolder implements CoroutineHost {
    private final ContextElement coroutineContext;

    public ScopeHolder(ContextElement context) {
        this.coroutineContext = context;
    }

    @Override
    public ContextElement getCoroutineContext() {
        return this.coroutineContext;
    }
}
