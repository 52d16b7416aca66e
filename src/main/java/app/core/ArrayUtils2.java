package app.core;

// SKELETON
public class ArrayUtils2 {
    public static void copyInts(int p0, int p1, int p2, Object p3, Object p4) {
    }
    public static void copyObjects(int p0, int p1, int p2, Object p3, Object p4) {
    }
}
