package app.core;

// SKELETON
public class JsonEscaper {
    public static Object escape(Object p0) {
        return null;
    }
    public static Object escape(Object p0) {
        return null;
    }
}
