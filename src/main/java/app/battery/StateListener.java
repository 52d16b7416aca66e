package app.battery;

/**
 * Told each new state a broadcaster receives.
 */
public interface StateListener<StateT> {
    void onStateUpdate(StateT state);
}
