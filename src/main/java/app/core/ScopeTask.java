package app.core;

// SKELETON
public class ScopeTask {
}
