package app.core;

// SKELETON
public class StopResult {
}
