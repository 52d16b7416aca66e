package app.core;

// SKELETON
public class StringJoin {
    public static Object withPrefix(int p0, Object p1) {
        return null;
    }
}
