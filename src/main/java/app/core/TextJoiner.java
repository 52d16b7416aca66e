package app.core;

// SKELETON
public class TextJoiner {
    public static Object concat(Object p0, Object p1) {
        return null;
    }
    public static Object prefixNumber(int p0, Object p1) {
        return null;
    }
}
