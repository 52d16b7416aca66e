package app.core;

/**
 * Key of a coroutine context element.
 */
public interface ContextKey {
}
