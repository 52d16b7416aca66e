package app.core;

// SKELETON
public class DispatchResume {
    public static void resumeCancellable(Object p0, Object p1) {
    }
}
