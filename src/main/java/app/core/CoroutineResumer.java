package app.core;

/**
 * What a suspended call resumes when it is done: it has the context the call runs in and takes
 * the call's result (a value, or a failure from WidgetManager.createFailure).
 */
public interface CoroutineResumer {
    ContextElement getContext();

    void resumeWith(Object result);
}
