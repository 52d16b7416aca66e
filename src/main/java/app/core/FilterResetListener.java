package app.core;

/**
 * A list whose text filter can be cleared.
 */
public interface FilterResetListener {
    void clearFilter();
}
