package app.core;

// SKELETON
public class TextJoiner {
    public static String concat(Object p0, Object p1) {
        return null;
    }
    public static String prefixNumber(int p0, Object p1) {
        return null;
    }
}
