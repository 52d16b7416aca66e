package app.core;

// SKELETON
public class NumberParser {
    public static Object escapeJson(Object p0) {
        return null;
    }
    public static Number parseDecimal(Object p0) {
        return null;
    }
    public static void interleave(int p0, long[] p1, long[] p2) {
    }
    public static String lenientFormat(Object p0, Object p1, int p2, int p3) {
        return null;
    }
    public static String lenientFormat(Object p0, Object p1, int p2) {
        return null;
    }
    public static String lenientFormat(Object p0, Object p1, Object p2) {
        return null;
    }
}
