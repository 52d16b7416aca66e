package app.core;

/**
 * One element of a coroutine context; it is a context by itself and knows its own key.
 */
public interface CoroutineContext extends ContextElement {
    ContextKey getKey();
}
