package app.core;

// SKELETON
public class OperationResult {
}
