package app.core;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

// SKELETON
public class DispatchedTask {
    public static AtomicIntegerFieldUpdater DECISION;
}
