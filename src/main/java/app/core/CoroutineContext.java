package app.core;

// SKELETON
public interface CoroutineContext {
    CoroutineContext get(ContextKey key);
    ContextElement plus(ContextElement context);
    ContextElement minusKey(ContextKey key);
    Object fold(Object initial, BiInvoker operation);
}
