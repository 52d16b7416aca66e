package app.core;

// SKELETON
public class DispatchedTask {
    public static AtomicIntegerFieldUpdater DECISION;
}
