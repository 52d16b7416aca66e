package app.core;

// SKELETON
public class StartMode {
    public static Object DEFAULT;
    public static Object LAZY;
}
