package app.core;

/**
 * Sets and restores the thread-context elements of a context around a call.
 */
public final class ThreadContexts {
    public static Object update(ContextElement context, Object countOrState) {
        return NetworkUtils.updateThreadContext2(context, countOrState);
    }

    public static void restore(ContextElement context, Object oldState) {
        NetworkUtils.restoreThreadContext2(context, oldState);
    }
}
