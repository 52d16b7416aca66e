package app.core;

/**
 * A screen that hosts graphs and is told when they are panned, zoomed or a series is picked.
 */
public interface OnEventListener {
}
