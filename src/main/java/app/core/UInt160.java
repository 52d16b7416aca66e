package app.core;

// SKELETON
public class UInt160 {
    public static Object isAtLeast(int[] p0, int[] p1) {
        return null;
    }
}
