package app.core;

/**
 * The visibility of a view: VISIBLE (0), INVISIBLE (4), GONE (8).
 */
public enum ViewVisibility {
    VISIBLE,
    INVISIBLE,
    GONE
}
