package app.core;

// SKELETON
public class LogContext {
    public static Object toBuilder() {
        return null;
    }
    public static void setIntValue(LogContext p0, int p1) {
    }
    public static void setLongValue(LogContext p0, long p1) {
    }
}
