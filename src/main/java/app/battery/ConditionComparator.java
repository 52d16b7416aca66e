/*
 * Orders LineConfig objects through LineDatabase.compareConfigs using one shared stateless
 * instance. An argument that is not a LineConfig throws ClassCastException.
 */
package app.battery;

import java.util.Comparator;

public final class ConditionComparator implements Comparator {
    public static final ConditionComparator INSTANCE = new ConditionComparator();

    private ConditionComparator() {
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        return LineDatabase.compareConfigs((LineConfig) lhs, (LineConfig) rhs);
    }
}
