package app.core;

/**
 * One side (or the baseline) of a laid-out widget: its margin and its variable in the solver.
 */
public final class LayoutAnchor {
    public int margin;
    public Object variable;
}
