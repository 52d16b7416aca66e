package app.core;

/**
 * A coroutine scope inside a suspending call: its result resumes the caller's continuation.
 */
public class ScopeTask extends CoroutineTask {
    public final Continuation uCont;

    public ScopeTask(Continuation uCont, ContextElement context) {
        super(context, true);
        this.uCont = uCont;
    }

    @Override
    protected void afterCompletion(Object finalState) {
        uCont.resumeWith(finalState instanceof ThrowableHolder ? new Failure(((ThrowableHolder) finalState).throwable) : finalState);
    }
}
