package app.core;

/**
 * Something that runs coroutines: it names the context they start in.
 */
public interface CoroutineHost {
    ContextElement getCoroutineContext();
}
