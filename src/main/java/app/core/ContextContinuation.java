package app.core;

/**
 * Runs a suspend block in the given context; its result is passed on to the completion.
 */
public final class ContextContinuation extends BaseContinuation {
    private final ContextElement context;

    public ContextContinuation(CoroutineResumer completion, ContextElement context) {
        super(completion);
        this.context = context;
    }

    @Override
    public ContextElement getContext() {
        return this.context;
    }

    @Override
    public Object invokeSuspend(Object result) {
        WidgetManager.throwOnFailure(result);
        return result;
    }
}
