package app.core;

// SKELETON
public class NatArithmetic {
    public static Object greaterOrEqual(int[] p0, int[] p1) {
        return null;
    }
}
