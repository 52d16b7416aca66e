package app.core;

// SKELETON
public class BillingLogs {
    public static void warn(Object p0, Object p1, Object p2) {
    }
}
