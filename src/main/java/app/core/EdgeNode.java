package app.core;

/**
 * A waiting thread in a future's list of waiters.
 */
public final class EdgeNode {
    public volatile Thread thread;
    public volatile EdgeNode next;
}
