package app.core;

/**
 * The context element (under UninitializedMarker.KEY) that decides on which thread a continuation
 * resumes.
 */
public interface ContinuationInterceptor extends CoroutineContext {
    /** Runs block, on this interceptor's thread or right away. */
    void dispatch(ContextElement context, Runnable block);
}
