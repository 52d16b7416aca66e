package app.core;

/**
 * A coroutine context: a set of elements indexed by key, folded and combined like a map.
 */
public interface ContextElement {
    /** The element with that key, or null. */
    CoroutineContext get(ContextKey key);

    /** Accumulates initial with each element, in order. */
    Object fold(Object initial, BiInvoker operation);

    /** This context with the elements of context added; elements of context win. */
    ContextElement plus(ContextElement context);

    /** This context without the element of that key. */
    ContextElement minusKey(ContextKey key);
}
