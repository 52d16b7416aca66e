package app.core;

/**
 * A scope run in the caller's thread with its own thread context (taskContext).
 */
public final class UndispatchedTask extends ScopeTask {
    public final ContextElement taskContext;

    public UndispatchedTask(Continuation uCont, ContextElement context) {
        super(uCont, context);
        this.taskContext = context;
    }
}
