package app.core;

// SKELETON
public class JobChecks {
    public static void ensureActive(ContextElement p0) {
    }
}
