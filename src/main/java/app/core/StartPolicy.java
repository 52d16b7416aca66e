package app.core;

// SKELETON
public interface StartPolicy {
}
