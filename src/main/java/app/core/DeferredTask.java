package app.core;

/**
 * A coroutine whose result is read later from its state.
 */
public final class DeferredTask extends CoroutineTask {
    public DeferredTask(ContextElement parentContext, boolean active) {
        super(parentContext, active);
    }
}
