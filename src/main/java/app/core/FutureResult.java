package app.core;

// SKELETON
public class FutureResult {
}
