package app.core;

/**
 * A launched coroutine that waits for start() before it runs its block.
 */
public final class LazyStandaloneTask extends StandaloneTask {
    public LazyStandaloneTask(ContextElement parentContext, BiInvoker block) {
        super(parentContext, false);
        this.lazyBlock = block;
    }
}
