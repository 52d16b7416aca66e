package app.core;

// SKELETON
public class DispatchedStep {
}
