/*
 * Shared singleton state label whose string form is the fixed text Active.
 */
package app.battery;

public final class ActiveState implements StateLabel {

    public static final ActiveState ACTIVE = new ActiveState();

    public final String toString() {
        return "Active";
    }
}
