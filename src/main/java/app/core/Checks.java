package app.core;

// SKELETON
public class Checks {
    public static void failArgument(Object p0) {
    }
    public static void failState(Object p0) {
    }
}
