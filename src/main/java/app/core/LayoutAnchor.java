package app.core;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * One side (or the baseline) of a laid-out widget: its margin, its variable in the solver, the
 * widget it belongs to and the anchors of other widgets that are connected to it.
 */
public final class LayoutAnchor {
    public int margin;
    public Object variable;
    public LayoutWidget owner;
    public final HashSet<LayoutAnchor> dependents = new HashSet<>();

    public LayoutAnchor() {
    }

    public LayoutAnchor(LayoutWidget owner) {
        this.owner = owner;
    }

    /** Puts the widget of every anchor connected to this one into group, in that orientation. */
    public void collectInto(int orientation, LayoutGroup group, ArrayList<LayoutGroup> groups) {
        for (LayoutAnchor dependent : dependents) {
            if (dependent.owner != null) {
                ListHelper.resolveWidgetGroup(dependent.owner, orientation, groups, group);
            }
        }
    }
}
