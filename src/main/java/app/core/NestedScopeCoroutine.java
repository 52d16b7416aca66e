package app.core;

/**
 * The coroutine of a nested scope: the block runs in the caller's context and its result
 * resumes the caller (uCont) through its dispatcher.
 */
public final class NestedScopeCoroutine implements Continuation, CoroutineHost {
    public final CoroutineResumer uCont;
    private final ContextElement context;

    public NestedScopeCoroutine(CoroutineResumer uCont, ContextElement context) {
        this.uCont = uCont;
        this.context = context;
    }

    @Override
    public ContextElement getContext() {
        return this.context;
    }

    @Override
    public ContextElement getCoroutineContext() {
        return this.context;
    }

    @Override
    public void resumeWith(Object result) {
        WidgetHelper.getIntercepted(this.uCont).resumeWith(result);
    }
}
