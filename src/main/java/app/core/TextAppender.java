package app.core;

// SKELETON
public class TextAppender {
    public static String surroundNumber(int p0, Object p1, Object p2) {
        return null;
    }
    public static void appendAll(Object p0, Object p1, Object p2, Object p3, Object p4) {
    }
}
