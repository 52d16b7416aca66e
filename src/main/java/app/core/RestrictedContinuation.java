package app.core;

/**
 * Runs a suspend block whose caller has no context (restricted suspension): the block may only
 * suspend through its own receiver, so it keeps the empty context of its completion.
 */
public final class RestrictedContinuation extends BaseContinuation {
    public RestrictedContinuation(CoroutineResumer completion) {
        super(completion);
    }

    @Override
    public ContextElement getContext() {
        // The caller has checked that this is the empty context.
        return this.completion.getContext();
    }

    @Override
    public Object invokeSuspend(Object result) {
        // The block was called directly, so its result only has to be passed on; a failure is
        // thrown to the caller of resumeWith.
        WidgetManager.throwOnFailure(result);
        return result;
    }
}
