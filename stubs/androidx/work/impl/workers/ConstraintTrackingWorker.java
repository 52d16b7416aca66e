package androidx.work.impl.workers;

// SKELETON
public class ConstraintTrackingWorker {
    public static Object g;
    public static boolean h;
    public static Object i;
}
