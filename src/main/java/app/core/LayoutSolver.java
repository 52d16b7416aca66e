package app.core;

import java.util.HashMap;

/**
 * Fixes anchor positions: each anchor gets a variable, and an equality sets its value.
 */
public final class LayoutSolver {
    public final HashMap<Object, Integer> values = new HashMap<>();

    public Object createVariable(LayoutAnchor anchor) {
        if (anchor.variable == null) {
            anchor.variable = new Object();
        }
        return anchor.variable;
    }

    public void addEquality(Object variable, int value) {
        values.put(variable, value);
    }

    public int valueOf(Object variable) {
        Integer value = values.get(variable);
        return value == null ? 0 : value;
    }
}
