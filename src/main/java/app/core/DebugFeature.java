package app.core;

// SKELETON
public class DebugFeature {
    public static Object PREVIEWING_DEBUG_MESSAGES;
}
