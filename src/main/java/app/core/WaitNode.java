package app.core;

/**
 * A thread waiting for a future's result, in the future's list of waiters.
 */
public final class WaitNode {
}
