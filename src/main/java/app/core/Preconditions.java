package app.core;

// SKELETON
public class Preconditions {
    public static void checkNotNull(Object p0) {
    }
}
