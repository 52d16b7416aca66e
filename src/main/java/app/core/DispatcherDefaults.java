package app.core;

// SKELETON
public class DispatcherDefaults {
    public static Object DEFAULT;
}
