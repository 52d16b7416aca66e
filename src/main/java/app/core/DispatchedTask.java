package app.core;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/**
 * A scope started on another dispatcher. decision is 0 while undecided, 1 once the caller
 * suspended and 2 once the block finished first; only a suspended caller is resumed.
 */
public final class DispatchedTask extends ScopeTask {
    public static final AtomicIntegerFieldUpdater<DispatchedTask> DECISION =
            AtomicIntegerFieldUpdater.newUpdater(DispatchedTask.class, "decision");

    public volatile int decision;

    public DispatchedTask(Continuation uCont, ContextElement context) {
        super(uCont, context);
    }

    @Override
    protected void afterCompletion(Object finalState) {
        if (DECISION.compareAndSet(this, 0, 2)) {
            return;
        }
        super.afterCompletion(finalState);
    }
}
