package app.battery;

/**
 * Stand-in for the consent SDK's listener of a successful consent information update.
 */
public interface ConsentFlowListener {
}
