package app.core;

/**
 * The choice dialog being shown, null once a choice was made.
 */
public final class DialogTracker {
    public static Object current;
}
