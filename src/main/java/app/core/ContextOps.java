package app.core;

// SKELETON
public class ContextOps {
    public static CoroutineContext getElement(EmptyContext p0, ContextKey p1) {
        return null;
    }
    public static ContextElement combine(EmptyContext p0, ContextElement p1) {
        return null;
    }
    public static ContextElement removeKey(EmptyContext p0, ContextKey p1) {
        return null;
    }
    public static Object iterate(Object p0, ContinuationImpl p1) {
        return null;
    }
}
