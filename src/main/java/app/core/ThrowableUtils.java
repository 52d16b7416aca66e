package app.core;

// SKELETON
public class ThrowableUtils {
    public static void addSuppressed(Object p0, Object p1) {
    }
}
