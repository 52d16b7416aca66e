package app.core;

/**
 * A coroutine launched on its own: a failure nobody waits for goes to the context's exception
 * handlers.
 */
public class StandaloneTask extends CoroutineTask {
    public StandaloneTask(ContextElement parentContext, boolean active) {
        super(parentContext, active);
    }

    @Override
    protected void afterCompletion(Object finalState) {
        if (finalState instanceof ThrowableHolder) {
            NumberParser.handleException(context, ((ThrowableHolder) finalState).throwable);
        }
    }
}
