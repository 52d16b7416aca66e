package app.core;

// SKELETON
public class CoroutineUtils {
    public static Object unbox(Object p0) {
        return null;
    }
}
