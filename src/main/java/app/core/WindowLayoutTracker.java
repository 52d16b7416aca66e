package app.core;

/**
 * Tracks window layouts: the registry of the listeners to tell.
 */
public final class WindowLayoutTracker {
    public final Object listenerRegistry = new LayoutListenerRegistry();
}
