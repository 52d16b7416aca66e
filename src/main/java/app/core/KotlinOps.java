package app.core;

/**
 * Small helpers of the compiled coroutine code.
 */
public final class KotlinOps {
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The continuation as its dispatcher runs it. */
    public static Continuation intercepted(Continuation continuation) {
        return continuation instanceof CoroutineImpl ? ((CoroutineImpl) continuation).intercepted() : continuation;
    }
}
