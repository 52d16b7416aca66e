package app.core;

// SKELETON
public class ResultSupport {
    public static Object exceptionOrNull(Object p0) {
        return null;
    }
}
