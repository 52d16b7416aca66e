package app.battery;

// SKELETON
public class StringUtils {
    public static Object concat(Object p0, int p1, Object p2, int p3) {
        return null;
    }
    public static Object typeName(Object p0) {
        return null;
    }
    public static String[] splitBy(Object p0, char p1) {
        return null;
    }
}
