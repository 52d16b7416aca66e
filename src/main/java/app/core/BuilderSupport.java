package app.core;

// SKELETON
public class BuilderSupport {
    public static Object startBuilder(Object p0, Object p1, Object p2) {
        return null;
    }
}
