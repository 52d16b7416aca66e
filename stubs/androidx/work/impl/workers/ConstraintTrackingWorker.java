package androidx.work.impl.workers;

// SKELETON
public class ConstraintTrackingWorker {
    public static Object g;
    public static Object h;
    public static Object i;
}
