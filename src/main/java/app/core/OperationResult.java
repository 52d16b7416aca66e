package app.core;

/**
 * The outcome of an operation: a value or, in FailureResult, an error.
 */
public class OperationResult {
}
