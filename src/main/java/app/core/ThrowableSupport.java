package app.core;

// SKELETON
public class ThrowableSupport {
    public static void addSuppressed(Object p0, Object p1) {
    }
}
