package app.core;

// SKELETON
public class LogDestination {
    public static StartMode DEFAULT;
}
