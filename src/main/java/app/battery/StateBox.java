package app.battery;

/**
 * Wraps a state value so that a null state can be told apart from no state.
 */
public final class StateBox {
    public final Object state;

    public StateBox(Object state) {
        this.state = state;
    }
}
