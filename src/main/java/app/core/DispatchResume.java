package app.core;

/**
 * Resumes a continuation with a value.
 */
public final class DispatchResume {
    public static void resumeCancellable(Continuation continuation, Object value) {
        continuation.resumeWith(value);
    }
}
