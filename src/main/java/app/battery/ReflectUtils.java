package app.battery;

// SKELETON
public class ReflectUtils {
    public static Object getField(Object p0, Object p1) {
        return null;
    }
    public static Object callMethodSimple(Object p0, Object p1, Object p2, Object p3, Object p4) {
        return null;
    }
    public static Object callMethod(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
        return null;
    }
    public static Object callStaticMethod(Object p0, Object p1) {
        return null;
    }
    public static Object callMethod(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
        return null;
    }
}
