package app.core;

// SKELETON
public class LogDestination {
    public static Object DEFAULT;
}
