package app.core;

/**
 * The collector state a flow collection keeps between its suspensions.
 */
public final class FlowState {
    public Object lastValue;
}
