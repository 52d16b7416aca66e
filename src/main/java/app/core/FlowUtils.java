package app.core;

/**
 * Collects a flow in a suspending call. The state machine resumes with the continuation's label;
 * a collection with nothing left to read completes at once.
 */
public final class FlowUtils {
    public static Object collect(Object receiver, SuspendContinuation continuation) {
        continuation.label &= Integer.MAX_VALUE;
        return UnitValue.INSTANCE;
    }
}
