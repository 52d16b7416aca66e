package app.core;

/**
 * The shared default of the request signer; it holds no state.
 */
public final class DefaultState {
}
