package app.core;

/**
 * Marker values of the dispatched continuation's reusable slot.
 */
public final class Symbols {
    /** The slot is taken by a resumption in progress. */
    public static final Object CLAIMED = new Object();
}
