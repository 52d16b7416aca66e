package app.core;

/**
 * A listener to run when a future completes, in the future's list of listeners.
 */
public final class ListenerNode {
}
