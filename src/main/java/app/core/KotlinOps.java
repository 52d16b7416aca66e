package app.core;

// SKELETON
public class KotlinOps {
    public static boolean areEqual(Object p0, Object p1) {
        return false;
    }
    public static Object intercepted(Object p0) {
        return null;
    }
}
