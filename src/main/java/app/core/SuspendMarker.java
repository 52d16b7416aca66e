package app.core;

// SKELETON
public class SuspendMarker {
    public static Object COROUTINE_SUSPENDED;
}
