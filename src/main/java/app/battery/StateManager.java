package app.battery;

/**
 * Names the source of the states a broadcaster passes on, for its log lines.
 */
public final class StateManager {
    public final String name;

    public StateManager(String name) {
        this.name = name;
    }
}
