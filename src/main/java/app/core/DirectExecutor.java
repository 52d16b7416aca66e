package app.core;

// SKELETON
public class DirectExecutor {
}
