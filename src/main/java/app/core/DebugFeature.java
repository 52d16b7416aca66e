package app.core;

// SKELETON
public class DebugFeature {
    public static DebugFeature PREVIEWING_DEBUG_MESSAGES;
}
