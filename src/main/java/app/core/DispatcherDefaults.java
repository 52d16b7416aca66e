package app.core;

// SKELETON
public class DispatcherDefaults {
    public static StartMode DEFAULT;
}
