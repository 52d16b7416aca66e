package app.core;

/**
 * Runs a scope's block in the calling thread: returns its result, or COROUTINE_SUSPENDED when it
 * suspended; a failure is thrown.
 */
public final class UndispatchedStart {
    public static Object startOrReturn(ScopeTask scope, Object receiver, BiInvoker block) throws Throwable {
        Object result = block.invoke(receiver, scope);
        if (result == SuspendMarker.COROUTINE_SUSPENDED) {
            return result;
        }
        if (!JobState.STATE.compareAndSet(scope, null, result == null ? UnitValue.INSTANCE : result)) {
            return SuspendMarker.COROUTINE_SUSPENDED;
        }
        Object state = JobState.STATE.get(scope);
        if (state instanceof ThrowableHolder) {
            throw ((ThrowableHolder) state).throwable;
        }
        return state;
    }
}
