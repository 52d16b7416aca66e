package app.core;

/**
 * Debug features a consent request can ask for.
 */
public enum DebugFeature {
    PREVIEWING_DEBUG_MESSAGES
}
