package app.core;

// SKELETON
public class SubsystemUpdateRunnable {
}
