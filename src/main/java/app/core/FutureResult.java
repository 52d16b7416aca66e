package app.core;

/**
 * The future of a worker's result.
 */
public class FutureResult extends SettableResult {
}
