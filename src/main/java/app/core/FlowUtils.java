package app.core;

// SKELETON
public class FlowUtils {
    public static Object collect(Object p0, SuspendContinuation p1) {
        return null;
    }
}
