package app.core;

/**
 * Launches a coroutine in a scope. Bit 0 of mask uses the empty context instead of context and
 * bit 1 the DEFAULT start instead of start, as NetUtils.newLazyCoroutine does.
 */
public final class CoroutineHelper {
    public static StandaloneTask launch(Object scope, ContextElement context, StartMode start, BiInvoker block, int mask) {
        return NetUtils.newLazyCoroutine((Supplier) scope, context, start, block, mask);
    }
}
