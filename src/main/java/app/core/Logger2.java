package app.core;

// SKELETON
public class Logger2 {
    public static void error(Object p0) {
    }
}
