package app.core;

// SKELETON
public class StartMode {
    public static StartMode DEFAULT;
    public static Object LAZY;
}
