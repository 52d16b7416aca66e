package app.core;

// SKELETON
public class ThreadContexts {
    public static Object update(ContextElement p0, Object p1) {
        return null;
    }
    public static void restore(ContextElement p0, Object p1) {
    }
}
